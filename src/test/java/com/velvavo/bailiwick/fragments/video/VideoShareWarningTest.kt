/*
 * A 2-second 640x360 clip is picked and the warning must stay hidden. Its preview is then tapped
 * away, and a ten-minute clip of the same size is picked, after which the warning must show. Width
 * and height match, so here only the duration differs.
 */
package com.velvavo.bailiwick.fragments.video

import android.view.View
import android.widget.LinearLayout
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The composer warns that a video is slow to share only for a long or large one. */
@RunWith(RobolectricTestRunner::class)
class VideoShareWarningTest {
    @Test
    fun onlyALongVideoShowsTheShareWarning() {
        val activity = AppDriver.signUpToFeed()
        val previews = activity.findViewById<LinearLayout>(R.id.list_video_previews)!!
        val warning = activity.findViewById<View>(R.id.txt_video_warning)!!
        Videos.pick(activity, Videos.clip("short.mp4", 640, 360))
        AppDriver.waitUntil { previews.childCount == 1 }
        assertEquals(View.GONE, warning.visibility)

        // Tapping the preview removes it. The wait for an empty list confirms this before the
        // second pick.
        previews.getChildAt(0).performClick()
        AppDriver.waitUntil { previews.childCount == 0 }
        // 10 * 60 * 1000 ms is 600,000 ms, ten minutes, against the default 2000 ms of the first
        // clip.
        Videos.pick(activity, Videos.clip("long.mp4", 640, 360, durationMs = 10 * 60 * 1000))
        AppDriver.waitUntil { previews.childCount == 1 }
        assertEquals(View.VISIBLE, warning.visibility)
    }
}
