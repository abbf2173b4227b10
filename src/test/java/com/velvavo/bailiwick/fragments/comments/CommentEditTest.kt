/*
 * Replies in the thread, then edits the reply through its edit button and the dialog's field. It
 * checks both the stored replies under the Root post and the row shown on screen.
 */
package com.velvavo.bailiwick.fragments.comments

import android.view.View
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My own reply can be edited from the thread. */
@RunWith(RobolectricTestRunner::class)
class CommentEditTest {
    @Test
    fun editMyReply() {
        val activity = Thread.open()
        Thread.reply(activity, "Tpyo")
        AppDriver.waitUntil { Thread.row(activity, "Tpyo") != null }
        Thread.row(activity, "Tpyo")!!.findViewById<View>(R.id.btn_edit_comment)!!.performClick()
        AppDriver.dialogField().setText("Typo")
        AppDriver.confirm()

        val root = Thread.post("Root")
        // Only the edited text may remain among Root's replies; the misspelt one must be replaced,
        // not joined.
        AppDriver.waitUntil { Thread.replies(root).map { it.text } == listOf("Typo") && Thread.row(activity, "Typo") != null }
    }
}
