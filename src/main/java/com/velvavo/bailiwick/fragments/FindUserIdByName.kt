/*
 * Returns the id of the first user whose name matches case-insensitively, or null if none match.
 */
package com.velvavo.bailiwick.fragments

internal suspend fun findUserIdByName(fragment: ContentFragment, name: String): Long? =
    fragment.bwModel.users.find { it.name.equals(name, ignoreCase = true) }?.id
