package com.velvavo.bailiwick.fragments.feed

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.Post
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A post deleted while the feed still filters the list before it: the feed ends on the newest list. */
@RunWith(RobolectricTestRunner::class)
class FeedNewestListTest {
    @Test
    fun theFeedShowsTheNewestList() {
        val activity = AppDriver.signUpToFeed()
        AppDriver.post(activity, "Gone")
        val db = Bailiwick.instance.db
        AppDriver.offMain { db.postDao().delete(db.postDao().all().single().id) }
        // The store's shorter list now waits on the main thread; refreshes first filter the list the feed holds.
        Thread.sleep(300)
        repeat(20) { AppDriver.tap(activity, R.id.btn_refresh) }
        val settled = System.currentTimeMillis() + 2_000
        AppDriver.waitUntil { System.currentTimeMillis() > settled }
        assertEquals(emptyList<Post>(), AppDriver.feedPosts(activity))
    }
}
