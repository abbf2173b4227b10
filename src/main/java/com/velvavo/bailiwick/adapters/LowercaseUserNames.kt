/*
 * Gets all users from the model and returns their lowercased names as a set.
 */
package com.velvavo.bailiwick.adapters

internal suspend fun lowercaseUserNames(adapter: PostAdapter): Set<String> {
    return adapter.bwModel.getUsers().map { it.name.lowercase() }.toSet()
}
