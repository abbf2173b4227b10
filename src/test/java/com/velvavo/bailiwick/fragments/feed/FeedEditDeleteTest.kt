package com.velvavo.bailiwick.fragments.feed

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My post opened for editing takes the new text; deleting it takes it off the feed and the store. */
@RunWith(RobolectricTestRunner::class)
class FeedEditDeleteTest {
    @Test
    fun editThenDeleteMyPost() {
        val activity = AppDriver.signUpToFeed()
        AppDriver.post(activity, "Before")
        AppDriver.edit(activity, "Before", "After")

        val db = Bailiwick.instance.db
        AppDriver.waitUntil { AppDriver.offMain { db.postDao().all() }.map { it.text } == listOf("After") }
        AppDriver.delete(activity, "After")
        AppDriver.waitUntil { AppDriver.feedPosts(activity).isEmpty() }
        assertEquals(emptyList<Any>(), AppDriver.offMain { db.postDao().all() })
    }
}
