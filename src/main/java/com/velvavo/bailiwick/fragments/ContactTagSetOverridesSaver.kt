/*
 * Callback that saves a contact's tag set overrides in the settings, under this user's node id.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.User
import com.velvavo.bailiwick.settings.OverrideAction
import com.velvavo.bailiwick.settings.Settings

internal class ContactTagSetOverridesSaver(
    private val settings: Settings,
    private val user: User
) : (Map<String, OverrideAction>) -> Unit {
    override fun invoke(overrides: Map<String, OverrideAction>) {
        // The value is computed from the current one and assigned back, so the setter runs.
        settings.tagSetOverrides = settings.tagSetOverrides.withContact(user.nodeId, overrides)
    }
}
