/*
 * Exercises the feed's outbox of pending posts. A pending post is inserted straight into the
 * database with a transcode failure, and the test waits for its row to show that reason. Clicking
 * the row opens a dialog whose first item retries and whose second discards. Retry is checked by
 * the stored failure going back to null, and discard by the post vanishing from both the DAO and
 * the list. The failure is set again between the two steps, because retry clears it.
 */
package com.velvavo.bailiwick.fragments.feed

import android.widget.LinearLayout
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.PendingPost
import com.velvavo.bailiwick.models.db.PendingPostFailure
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** A post that failed waits in the outbox with its reason; retry queues it again, discard drops it. */
@RunWith(RobolectricTestRunner::class)
class FeedOutboxTest {
    @Test
    fun aFailedPendingPostIsRetriedThenDiscarded() {
        val activity = AppDriver.signUpToFeed()
        val db = Bailiwick.instance.db
        // The value of insert is kept as the pending post's id for the later find and setFailure
        // calls.
        val id = AppDriver.offMain {
            val circle = db.circleDao().all().single()
            db.pendingPostDao().insert(PendingPost(
                circle.id, "Held back", "", System.currentTimeMillis(), emptyList(), "file:///gone.mp4", 640, 360, false,
                failure = PendingPostFailure.TRANSCODE,
            ))
        }
        // The row must start with the failed-row format filled in with the transcode reason;
        // startsWith allows further text after it.
        val failed = activity.getString(R.string.pending_post_row_failed, activity.getString(R.string.transcode_failed))
        AppDriver.waitUntil { row(activity)?.text?.startsWith(failed) == true }

        row(activity)!!.performClick()
        // Item 0 is retry, and it counts as done once the stored failure reads null.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        AppDriver.waitUntil { AppDriver.offMain { db.pendingPostDao().find(id) }?.failure == null }

        // Restores the failure so the row shows as failed again before discard is tried.
        AppDriver.offMain { db.pendingPostDao().setFailure(id, PendingPostFailure.TRANSCODE) }
        AppDriver.waitUntil { row(activity)?.text?.startsWith(failed) == true }
        row(activity)!!.performClick()
        // Item 1 discards, so the pending post must disappear from the DAO and then from the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        AppDriver.waitUntil { AppDriver.offMain { db.pendingPostDao().find(id) } == null }
        AppDriver.waitUntil { activity.findViewById<LinearLayout>(R.id.list_pending_posts)!!.childCount == 0 }
    }

    /**
     * Returns the outbox list's first child when it is a TextView and null otherwise, so waits can
     * poll before the row exists.
     */
    private fun row(activity: com.velvavo.bailiwick.BailiwickActivity): TextView? =
        activity.findViewById<LinearLayout>(R.id.list_pending_posts)!!.getChildAt(0) as? TextView
}
