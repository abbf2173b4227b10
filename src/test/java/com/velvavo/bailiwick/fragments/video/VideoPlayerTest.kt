package com.velvavo.bailiwick.fragments.video

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A video in a post opens in the player. Media3 runs here for real (its playback thread keeps
 * Robolectric's clock, so the test moves the clock on): the clip's bytes are no media it can
 * parse, so the player shows the app's message for a damaged video.
 */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    @Test
    fun aPostedVideoOpensInThePlayer() {
        val activity = AppDriver.signUpToFeed()
        Videos.pick(activity, Videos.clip("small.mp4", 640, 360))
        AppDriver.waitUntil { activity.findViewById<ViewGroup>(R.id.list_video_previews)!!.childCount == 1 }
        AppDriver.post(activity, "Watch this")
        AppDriver.waitUntil { videos(activity)?.childCount == 1 }

        videos(activity)!!.getChildAt(0).performClick()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.videoPlayerFragment }
        val error = activity.findViewById<TextView>(R.id.txt_video_error)!!
        AppDriver.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); error.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.video_damaged), error.text.toString())
    }

    private fun videos(activity: com.velvavo.bailiwick.BailiwickActivity): ViewGroup? =
        AppDriver.feedRow(activity, "Watch this")?.findViewById(R.id.list_videos)
}
