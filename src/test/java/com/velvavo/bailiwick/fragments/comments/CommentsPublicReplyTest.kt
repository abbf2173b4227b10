/*
 * Turns on the public channel and marks its explainer shown in Settings before opening the thread.
 * It then picks the first choice in the replying-as dialog and waits for the label to read as
 * public. Finally it replies and checks the stored reply's audience.
 */
package com.velvavo.bailiwick.fragments.comments

import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.settings.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Of the choices the thread offers, replying in public stores a public reply. */
@RunWith(RobolectricTestRunner::class)
class CommentsPublicReplyTest {
    @Test
    fun aReplyAsPublicIsPublic() {
        // Settings are changed before Thread.open, so the thread starts with the public channel
        // already on.
        Settings.of(RuntimeEnvironment.getApplication()).apply {
            publicChannelEnabled = true
            publicExplainerShown = true
        }
        val activity = Thread.open()
        AppDriver.tap(activity, R.id.txt_replying_as)
        AppDriver.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        // Item 0 is expected to be the public choice. The label wait below confirms this before
        // any reply is sent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val publicly = activity.getString(R.string.replying_publicly_as, "Ann")
        AppDriver.waitUntil { activity.findViewById<TextView>(R.id.txt_replying_as)!!.text.toString() == publicly }
        Thread.reply(activity, "Out loud")

        val root = Thread.post("Root")
        AppDriver.waitUntil { Thread.replies(root).isNotEmpty() }
        // single() also requires that exactly one reply was stored.
        assertEquals(Audience.PUBLIC, Thread.replies(root).single().audience)
    }
}
