/*
 * A file no post refers to is staged in the pending sources dir. A 1920x1080 clip is then picked
 * and a post is sent while its transcode runs, so the post waits as a row in the pending list. The
 * row's first dialog item cancels it. After the service pass no post is stored and the staged file
 * is gone. The same item on the cancelled row then retries it, and the post reaches the feed and
 * leaves the pending list.
 */
package com.velvavo.bailiwick.fragments.video

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.services.PendingSources
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * A pending video post cancelled before its transcode ends is not published when the transcode
 * ends; Retry sends it. The transcode pass also sweeps staged videos no post holds.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPendingCancelTest {
    @Test
    fun aCancelledPendingPostWaitsForRetry() {
        val activity = AppDriver.signUpToFeed()
        // The file is dated at the epoch and no post holds it. Its deletion by the end of the
        // service pass is what shows the sweep ran.
        val stale = File(PendingSources.dir(activity.filesDir).apply { mkdirs() }, "left.video")
            .apply { writeText("left behind"); setLastModified(0) }
        Videos.pick(activity, Videos.clip("large.mp4", 1920, 1080))
        AppDriver.waitUntil { activity.findViewById<View>(R.id.row_transcode)!!.visibility == View.VISIBLE }
        AppDriver.type(activity, R.id.txt_post_text, "Not yet")
        AppDriver.tap(activity, R.id.btn_post)
        val pending = activity.findViewById<LinearLayout>(R.id.list_pending_posts)!!
        AppDriver.waitUntil { pending.childCount == 1 }

        pending.getChildAt(0).performClick()
        // Item 0 of the row's dialog cancels here; on the cancelled row it is the retry choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The cancelled row's text starts with the failed-row format filled with the cancelled
        // message, so startsWith ignores whatever follows it.
        val cancelled = activity.getString(R.string.pending_post_row_failed, activity.getString(R.string.pending_post_cancelled))
        AppDriver.waitUntil { (pending.getChildAt(0) as? TextView)?.text?.startsWith(cancelled) == true }
        val service = Videos.runTranscodes()!!
        AppDriver.waitUntil { shadowOf(service.get()).isStoppedBySelf }
        val db = Bailiwick.instance.db
        assertTrue(AppDriver.offMain { db.postDao().all() }.isEmpty())
        assertFalse(stale.exists())

        // The row is awaited as cancelled again after the service pass, so the click lands on the
        // row as it stands then.
        AppDriver.waitUntil { (pending.getChildAt(0) as? TextView)?.text?.startsWith(cancelled) == true }
        pending.getChildAt(0).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // Retrying queues a fresh transcode start. The wait lasts until runTranscodes finds that
        // start and delivers it to a new service.
        AppDriver.waitUntil { Videos.runTranscodes() != null }
        AppDriver.waitUntil { AppDriver.feedPosts(activity).any { it.text == "Not yet" } && pending.childCount == 0 }
    }
}
