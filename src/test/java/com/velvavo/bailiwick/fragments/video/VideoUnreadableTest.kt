package com.velvavo.bailiwick.fragments.video

import android.widget.LinearLayout
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A video whose tracks can't be read is refused with the app's message and not attached. */
@RunWith(RobolectricTestRunner::class)
class VideoUnreadableTest {
    @Test
    fun anUnreadableVideoIsRefused() {
        val activity = AppDriver.signUpToFeed()
        Videos.pick(activity, Videos.clip("broken.mp4"))
        AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.video_unreadable_one) }
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.list_video_previews)!!.childCount)
    }
}
