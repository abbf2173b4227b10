/*
 * Callback that writes a contact's list of tag sets into the tag set overrides, keyed by this
 * user's node id.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.User
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.settings.TagSet

internal class ContactTagSetsSaver(
    private val settings: Settings,
    private val user: User
) : (List<TagSet>) -> Unit {
    override fun invoke(sets: List<TagSet>) {
        settings.tagSetOverrides = settings.tagSetOverrides.withContactSets(user.nodeId, sets)
    }
}
