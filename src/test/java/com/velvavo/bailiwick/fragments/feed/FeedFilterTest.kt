/*
 * Posts to everyone and creates a Friends circle, then uses the feed's chips on a new activity to
 * show that the filter narrows the feed and that posts made under it go to that circle.
 */
package com.velvavo.bailiwick.fragments.feed

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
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

        // A fresh activity is launched once the circle exists, and the test waits for its Friends
        // chip.
        val activity = AppDriver.launch().get()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment && AppDriver.feedChip(activity, "Friends") != null }
        AppDriver.waitUntil { AppDriver.feedPosts(activity).map { it.text } == listOf("To everyone") }
        AppDriver.feedChip(activity, "Friends")!!.performClick()
        // The earlier post is not in Friends, so the filtered feed starts empty.
        AppDriver.waitUntil { AppDriver.feedPosts(activity).isEmpty() }
        // Posted while Friends is selected, so it must then show under that filter.
        AppDriver.post(activity, "To friends")
        AppDriver.waitUntil { AppDriver.feedPosts(activity).map { it.text } == listOf("To friends") }

        AppDriver.feedChip(activity, activity.getString(R.string.filter_all))!!.performClick()
        // Compared as a set, because the order of the two posts is not checked.
        AppDriver.waitUntil { AppDriver.feedPosts(activity).map { it.text }.toSet() == setOf("To everyone", "To friends") }
    }
}
