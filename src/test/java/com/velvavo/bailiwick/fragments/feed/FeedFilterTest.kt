package com.velvavo.bailiwick.fragments.feed

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A circle chip narrows the feed to that circle, and new posts go to it; All shows everything. */
@RunWith(RobolectricTestRunner::class)
class FeedFilterTest {
    @Test
    fun aCircleFilterNarrowsTheFeed() {
        val first = AppDriver.signUpToFeed()
        AppDriver.post(first, "To everyone")
        val bw = Bailiwick.instance
        AppDriver.offMain { bw.network.createCircle("Friends", bw.network.me) }

        val activity = AppDriver.launch().get()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment && chip(activity, "Friends") != null }
        AppDriver.waitUntil { AppDriver.feedPosts(activity).map { it.text } == listOf("To everyone") }
        chip(activity, "Friends")!!.performClick()
        AppDriver.waitUntil { AppDriver.feedPosts(activity).isEmpty() }
        AppDriver.post(activity, "To friends")
        AppDriver.waitUntil { AppDriver.feedPosts(activity).map { it.text } == listOf("To friends") }

        chip(activity, activity.getString(R.string.filter_all))!!.performClick()
        AppDriver.waitUntil { AppDriver.feedPosts(activity).map { it.text }.toSet() == setOf("To everyone", "To friends") }
    }

    private fun chip(activity: BailiwickActivity, name: String): TextView? {
        val list = activity.findViewById<RecyclerView>(R.id.list_circles)!!
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }.firstOrNull { it.text.toString() == name }
    }
}
