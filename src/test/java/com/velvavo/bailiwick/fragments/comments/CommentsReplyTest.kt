/*
 * Drives a post's thread as a user does through the Thread helper, then checks both the database
 * and the drawn rows. A first reply is stored under the root post and linked to the one circle
 * that exists. A reply started from that reply's own button is stored under it and drawn with a
 * wider indent. Each wait needs both the stored replies and the visible row before anything is
 * asserted.
 */
package com.velvavo.bailiwick.fragments.comments

import android.view.View
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A reply in the thread goes to the post's circle; a reply to a reply shows nested under it. */
@RunWith(RobolectricTestRunner::class)
class CommentsReplyTest {
    @Test
    fun repliesAreStoredInTheCircleAndNest() {
        val activity = Thread.open()
        Thread.reply(activity, "First")
        // The root is looked up by its text, and single fails unless exactly one stored post reads
        // "Root".
        val root = Thread.post("Root")
        AppDriver.waitUntil { Thread.replies(root).map { it.text } == listOf("First") && Thread.row(activity, "First") != null }
        val first = Thread.replies(root).single()
        // Sign-up leaves exactly one circle here; single fails if there are none or several.
        val all = AppDriver.offMain { Bailiwick.instance.db.circleDao().all() }.single()
        assertEquals(listOf(all.id), AppDriver.offMain { Bailiwick.instance.db.circlePostDao().circlesForPost(first.id) })

        // Tapping this row's reply button makes the next send a reply to "First", not to the root.
        Thread.row(activity, "First")!!.findViewById<View>(R.id.btn_reply)!!.performClick()
        Thread.reply(activity, "Nested")
        AppDriver.waitUntil { Thread.replies(first).map { it.text } == listOf("Nested") && Thread.row(activity, "Nested") != null }
        // Depth is read as the spacer's width, so a reply one level deeper must get a wider
        // spacer.
        val indent = { text: String -> Thread.row(activity, text)!!.findViewById<View>(R.id.indent_spacer)!!.layoutParams.width }
        assertTrue(indent("Nested") > indent("First"))
    }
}
