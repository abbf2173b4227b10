package com.velvavo.bailiwick.fragments.comments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.Post

/** Opens a post's thread from the feed, as a user does, and reads what it shows. */
object Thread {
    /** Signs up, posts [text] and opens its thread through the post's comment button. */
    fun open(text: String = "Root"): BailiwickActivity {
        val activity = AppDriver.signUpToFeed()
        AppDriver.post(activity, text)
        AppDriver.waitUntil { AppDriver.feedRow(activity, text) != null }
        AppDriver.feedRow(activity, text)!!.findViewById<View>(R.id.btn_comment)!!.performClick()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.commentsFragment }
        // The thread can be answered once it shows whom the reply goes out as.
        AppDriver.waitUntil { activity.findViewById<TextView>(R.id.txt_replying_as)?.text?.isNotEmpty() == true }
        return activity
    }

    fun reply(activity: BailiwickActivity, text: String) {
        AppDriver.type(activity, R.id.txt_comment_input, text)
        AppDriver.tap(activity, R.id.btn_send_comment)
    }

    /** The stored replies to [parent]. */
    fun replies(parent: Post): List<Post> {
        val bw = Bailiwick.instance
        return AppDriver.offMain { bw.db.postDao().replies(bw.network.nodeId, parent.uid) }
    }

    fun post(text: String): Post = AppDriver.offMain { Bailiwick.instance.db.postDao().all() }.single { it.text == text }

    /** The thread's row that shows [text]. */
    fun row(activity: BailiwickActivity, text: String): View? {
        val list = activity.findViewById<RecyclerView>(R.id.list_comments)!!
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.txt_comment)!!.text.toString() == text }
    }
}
