/*
 * Opens a stored contact's page and toggles mute twice. It checks that the indicator, the button
 * label and the stored muted flag agree after each toggle.
 */
package com.velvavo.bailiwick.fragments.contact

import android.view.View
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Mute asks first, then marks the contact muted; unmute lifts it. */
@RunWith(RobolectricTestRunner::class)
class ContactMuteTest {
    @Test
    fun muteThenUnmute() {
        val activity = AppDriver.signUpToFeed()
        val bob = ContactDriver.addContact("Bob")
        ContactDriver.openContact(activity, "Bob")
        val db = Bailiwick.instance.db
        // Looked up once and checked through both toggles, so the test relies on the page keeping
        // this same view.
        val indicator = activity.findViewById<View>(R.id.txt_muted_indicator)!!

        AppDriver.tap(activity, R.id.btn_mute)
        AppDriver.confirm()
        // Both the view and the store must show muted; the database read runs off the main thread.
        AppDriver.waitUntil { indicator.visibility == View.VISIBLE && AppDriver.offMain { db.userDao().isMutedNodeId(bob.owner) } == true }
        AppDriver.waitUntil { ContactDriver.text(activity, R.id.btn_mute) == activity.getString(R.string.unmute_contact) }

        // Unmuting has no confirm step.
        AppDriver.tap(activity, R.id.btn_mute)
        AppDriver.waitUntil { indicator.visibility == View.GONE && AppDriver.offMain { db.userDao().isMutedNodeId(bob.owner) } == false }
        AppDriver.waitUntil { ContactDriver.text(activity, R.id.btn_mute) == activity.getString(R.string.mute_contact) }
    }
}
