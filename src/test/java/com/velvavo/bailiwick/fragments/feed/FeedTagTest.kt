package com.velvavo.bailiwick.fragments.feed

import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A tag added to a post is stored and shows as a chip; a long press on my chip withdraws it. A tag
 * keeps its word's combining marks.
 */
@RunWith(RobolectricTestRunner::class)
class FeedTagTest {
    @Test
    fun tagThenWithdrawMyTag() {
        val activity = AppDriver.signUpToFeed()
        AppDriver.post(activity, "Tag me")
        AppDriver.tag(activity, "Tag me", "cats")

        val bw = Bailiwick.instance
        val post = AppDriver.offMain { bw.db.postDao().all() }.single()
        val me = bw.network.nodeId
        AppDriver.waitUntil { AppDriver.offMain { bw.db.tagDao().namesForPost(me, post.uid) } == listOf("cats") }
        AppDriver.waitUntil { tags(activity)?.childCount == 1 }
        assertEquals(activity.getString(R.string.tag_chip, "cats"), tags(activity)!!.getChildAt(0).findViewById<android.widget.TextView>(R.id.textTag)!!.text.toString())

        tags(activity)!!.getChildAt(0).performLongClick()
        AppDriver.confirm()
        AppDriver.waitUntil { AppDriver.offMain { bw.db.tagDao().namesForPost(me, post.uid) }.isEmpty() }

        // A word written with combining vowel signs keeps them.
        AppDriver.tag(activity, "Tag me", "नमस्ते")
        AppDriver.waitUntil { AppDriver.offMain { bw.db.tagDao().namesForPost(me, post.uid) } == listOf("नमस्ते") }
    }

    private fun tags(activity: com.velvavo.bailiwick.BailiwickActivity): RecyclerView? =
        AppDriver.feedRow(activity, "Tag me")?.findViewById(R.id.list_tags)
}
