/*
 * Callback that saves a contact's content filter overrides: each call replaces this user's entry,
 * keyed by node id, in the settings.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.User
import com.velvavo.bailiwick.settings.OverrideAction
import com.velvavo.bailiwick.settings.Settings

internal class ContactFilterOverridesSaver(
    private val settings: Settings,
    private val user: User
) : (Map<String, OverrideAction>) -> Unit {
    override fun invoke(overrides: Map<String, OverrideAction>) {
        // Assigning back to the property makes the Settings setter run with the updated overrides.
        settings.contentFilterOverrides =
            settings.contentFilterOverrides.withContact(user.nodeId, overrides)
    }
}
