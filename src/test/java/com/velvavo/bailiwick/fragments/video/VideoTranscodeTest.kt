/*
 * Picks a 1920x1080 clip, and the composer shows its transcode row in the preparing state. A post
 * sent during the transcode must wait as one pending row, with nothing in the posts table. Running
 * the queued transcode starts then lets the post reach the feed and leave the pending list. It is
 * stored with exactly one file, of type video/mp4.
 */
package com.velvavo.bailiwick.fragments.video

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A 1080p video is transcoded; a post sent meanwhile waits as a pending post and goes out with the video. */
@RunWith(RobolectricTestRunner::class)
class VideoTranscodeTest {
    @Test
    fun aPostWaitsForItsTranscodeThenGoesOut() {
        val activity = AppDriver.signUpToFeed()
        Videos.pick(activity, Videos.clip("large.mp4", 1920, 1080))
        AppDriver.waitUntil { activity.findViewById<View>(R.id.row_transcode)!!.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.transcode_preparing),
            activity.findViewById<TextView>(R.id.txt_transcode_progress)!!.text.toString())

        AppDriver.type(activity, R.id.txt_post_text, "Wait for it")
        AppDriver.tap(activity, R.id.btn_post)
        val pending = activity.findViewById<LinearLayout>(R.id.list_pending_posts)!!
        AppDriver.waitUntil { pending.childCount == 1 }
        // The pending row's text ends with the text typed for the post.
        assertTrue((pending.getChildAt(0) as TextView).text.endsWith("Wait for it"))
        val db = Bailiwick.instance.db
        // Nothing reaches the posts table before the transcode has run.
        assertTrue(AppDriver.offMain { db.postDao().all() }.isEmpty())

        // The result is not kept; only the delivery of the queued starts to a service matters
        // here.
        Videos.runTranscodes()
        AppDriver.waitUntil { AppDriver.feedPosts(activity).any { it.text == "Wait for it" } && pending.childCount == 0 }
        val post = AppDriver.offMain { db.postDao().all() }.single()
        val files = AppDriver.offMain { db.postFileDao().filesForPost(post.id) }
        // Comparing the list of mime types checks both that there is exactly one file and that it
        // is MP4.
        assertEquals(listOf("video/mp4"), files.map { it.mimeType })
    }
}
