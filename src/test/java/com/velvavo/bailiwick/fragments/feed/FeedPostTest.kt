package com.velvavo.bailiwick.fragments.feed

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A post typed in the feed's composer is stored in the circle, published, and listed. */
@RunWith(RobolectricTestRunner::class)
class FeedPostTest {
    @Test
    fun aTypedPostIsStoredPublishedAndListed() {
        val activity = AppDriver.signUpToFeed()
        AppDriver.runStartedServices()
        AppDriver.post(activity, "Hello circle")

        val bw = Bailiwick.instance
        // The hash is stored once the post is published, after it is listed.
        AppDriver.waitUntil { AppDriver.offMain { bw.db.postDao().all() }.single().blobHash != null }
        val post = AppDriver.offMain { bw.db.postDao().all() }.single()
        assertEquals("Hello circle", post.text)
        assertNotNull(post.blobHash)
        val all = AppDriver.offMain { bw.db.circleDao().all() }.single()
        assertEquals(listOf(post.id), AppDriver.offMain { bw.network.circlePosts(all.id) }.map { it.id })
    }
}
