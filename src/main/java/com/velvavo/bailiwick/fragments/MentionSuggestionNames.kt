/*
 * Collects the name of each user in bwModel.users.
 */
package com.velvavo.bailiwick.fragments

private suspend fun ContentFragment.mentionSuggestionNames(): List<String> {
    return bwModel.users.map { user -> user.name }
}
