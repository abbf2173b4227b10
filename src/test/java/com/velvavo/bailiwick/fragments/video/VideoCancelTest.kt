/*
 * Picks a 1920x1080 clip, which the composer sends to a transcode, and cancels it from the
 * transcode row. The queued service starts then run, and the test checks that nothing is left
 * behind: no preview, an enabled post button, an output file in the transcode dir, or a stored
 * post or pending post would each fail it.
 */
package com.velvavo.bailiwick.fragments.video

import android.view.View
import android.widget.LinearLayout
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.services.TranscodeOutputs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Cancelling the composer's transcode stops it: no video is attached and nothing is sent. */
@RunWith(RobolectricTestRunner::class)
class VideoCancelTest {
    @Test
    fun aCancelledTranscodeAttachesAndSendsNothing() {
        val activity = AppDriver.signUpToFeed()
        Videos.pick(activity, Videos.clip("large.mp4", 1920, 1080))
        val row = activity.findViewById<View>(R.id.row_transcode)!!
        AppDriver.waitUntil { row.visibility == View.VISIBLE }

        AppDriver.tap(activity, R.id.btn_cancel_transcode)
        AppDriver.waitUntil { row.visibility == View.GONE }
        // The cancel is tapped before any queued start reaches a service. runTranscodes then hands
        // all the queued starts to one service, and the !! asserts that at least one start was
        // queued.
        val service = Videos.runTranscodes()!!
        // Waiting until the service stops itself means it has handled the cancelled work before
        // the leftovers are checked.
        AppDriver.waitUntil { shadowOf(service.get()).isStoppedBySelf }

        assertEquals(0, activity.findViewById<LinearLayout>(R.id.list_video_previews)!!.childCount)
        assertFalse(activity.findViewById<View>(R.id.btn_post)!!.isEnabled)
        assertEquals(0, TranscodeOutputs.dir(activity.cacheDir).listFiles().orEmpty().size)
        val db = Bailiwick.instance.db
        assertTrue(AppDriver.offMain { db.postDao().all() + db.pendingPostDao().all() }.isEmpty())
    }
}
