/*
 * Tags a post on the feed, follows its comment button into the thread, and taps the same tag on
 * the thread's original post. It passes when the latest dialog holds the global container and is
 * titled with the tag chip text for "cats".
 */
package com.velvavo.bailiwick.fragments.comments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A tag on the thread's original post opens the tag menu. */
@RunWith(RobolectricTestRunner::class)
class CommentsTagMenuTest {
    @Test
    fun theOriginalPostsTagOpensItsMenu() {
        val activity = AppDriver.signUpToFeed()
        AppDriver.post(activity, "Root")
        AppDriver.tag(activity, "Root", "cats")
        // Waits for the one tag chip in the feed row before the thread is opened.
        AppDriver.waitUntil { (AppDriver.feedRow(activity, "Root")?.findViewById<RecyclerView>(R.id.list_tags)?.childCount ?: 0) == 1 }
        AppDriver.feedRow(activity, "Root")!!.findViewById<View>(R.id.btn_comment)!!.performClick()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.commentsFragment }

        // The list is found anew on each call, so each wait and the tap see the list currently
        // shown.
        val tags = { activity.findViewById<RecyclerView>(R.id.list_tags)!! }
        AppDriver.waitUntil { tags().childCount == 1 }
        tags().getChildAt(0).performClick()
        // The title is read only once the latest dialog holds the global container view.
        AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.container_global) != null }
        assertEquals(activity.getString(R.string.tag_chip, "cats"), shadowOf(ShadowDialog.getLatestDialog()).title.toString())
    }
}
