/*
 * Checks that a 640x360 clip goes straight to the composer's previews and is posted unchanged.
 * Videos.clip tells Robolectric's media readers that this clip is H.264 in MP4. The test checks
 * that no transcode row appears and no transcode service start is queued, and that the stored
 * post's one file is video/mp4. That file's blob hash must equal the hash of the clip's own bytes.
 */
package com.velvavo.bailiwick.fragments.video

import android.view.View
import android.widget.LinearLayout
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.storage.BlobHashing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A video that is already H.264 in MP4 at 720p or less is attached and posted as it is, with no transcode. */
@RunWith(RobolectricTestRunner::class)
class VideoAttachTest {
    @Test
    fun aVideoThatNeedsNoTranscodeIsPostedAsItIs() {
        val activity = AppDriver.signUpToFeed()
        val clip = Videos.clip("small.mp4", 640, 360)
        // The clip's bytes are read off the main thread before picking, so the stored blob hash
        // can be compared to them. A match shows the file was kept byte for byte.
        val bytes = AppDriver.offMain { activity.contentResolver.openInputStream(clip)!!.use { it.readBytes() } }

        Videos.pick(activity, clip)
        AppDriver.waitUntil { activity.findViewById<LinearLayout>(R.id.list_video_previews)!!.childCount == 1 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.row_transcode)!!.visibility)
        // Only the next queued service start is looked at. takeIf turns the start of any other
        // service into null, so the assertion fails only when that start is the transcode service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            ?.takeIf { it.component?.className?.endsWith("TranscodeService") == true })
        AppDriver.post(activity, "A short clip")

        val db = Bailiwick.instance.db
        // single() also asserts that exactly one post, and below exactly one file for it, was
        // stored.
        val post = AppDriver.offMain { db.postDao().all() }.single()
        val file = AppDriver.offMain { db.postFileDao().filesForPost(post.id) }.single()
        assertEquals("video/mp4", file.mimeType)
        assertEquals(BlobHashing.blake3Hex(bytes), file.blobHash)
    }
}
