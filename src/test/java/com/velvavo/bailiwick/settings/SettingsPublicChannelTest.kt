/*
 * Starts the sync and waits for its public topic subscription and a first manifest publish. It
 * then inserts a public post directly into the database and turns the public channel off through
 * the settings dialog. Publishes are counted from GossipService log lines, so a count taken before
 * the change is needed to spot a new publish after it. The retention part sets 77 days through the
 * auto-delete dialog and reads the row of a second SettingsActivity.
 */
package com.velvavo.bailiwick.settings

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.services.GossipService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * Turning the public channel off in Settings retires my public posts and republishes through the running
 * sync; a retention period in days is stored and shown on reopening.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsPublicChannelTest {
    @Test
    fun publicChannelOffRetiresMyPublicPostsAndRetentionDaysAreKept() {
        AppDriver.signUpToFeed()
        // Without this, GossipService never runs and the wait below would time out.
        AppDriver.runStartedServices()
        val app: Context = RuntimeEnvironment.getApplication()
        // The subscription must exist before the public post appears, and the first publish shows
        // the sync is already publishing.
        AppDriver.waitUntil { GossipService.instance?.publicTopicSubscription != null && published() > 0 }
        val bw = Bailiwick.instance
        val post = AppDriver.offMain {
            val me = bw.db.identityDao().findByOwner(bw.identity.nodeId)!!
            Post(authorId = me.id, blobHash = ContactDriver.hashOf("In public"), timestamp = System.currentTimeMillis(), text = "In public", audience = Audience.PUBLIC)
                .also { it.id = bw.db.postDao().insert(it) }
        }
        // The baseline is taken after the post exists, so the wait below needs a publish that
        // follows the setting change.
        val before = published()

        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        row(screen, R.string.setting_public_channel).performClick()
        AppDriver.waitUntil { true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both must hold: the public post row is deleted, and the count of publishes has grown
        // past the baseline.
        AppDriver.waitUntil { AppDriver.offMain { bw.db.postDao().findOrNull(post.id) } == null && published() > before }
        assertFalse(Settings.of(app).publicChannelEnabled)

        row(screen, R.string.setting_auto_delete).performClick()
        AppDriver.waitUntil { true }
        AppDriver.dialogField().setText("77")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.waitUntil { Settings.of(app).autoDeleteDays == 77 }
        val reopened = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val days = row(reopened, R.string.setting_auto_delete).findViewById<TextView>(R.id.txt_value)!!.text.toString()
        // getQuantityString gets 77 as both the count and the format argument, so the check holds
        // whatever plural form and wording the locale has.
        assertEquals(reopened.resources.getQuantityString(R.plurals.setting_days, 77, 77), days)
    }

    /**
     * Counts log lines, not distinct manifests. ShadowLog gathers every publish logged during this
     * test, so the count can only grow.
     */
    private fun published(): Int = ShadowLog.getLogsForTag("GossipService").count { it.msg.startsWith("Published manifest") }

    /**
     * first() throws if no row's title matches, so a renamed or missing setting fails here.
     */
    private fun row(screen: SettingsActivity, title: Int): View {
        val container = screen.findViewById<ViewGroup>(R.id.settings_container)!!
        return (0 until container.childCount).map { container.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.txt_title)?.text?.toString() == screen.getString(title)
        }
    }
}
