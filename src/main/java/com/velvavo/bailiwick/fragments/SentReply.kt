package com.velvavo.bailiwick.fragments

import android.util.Log

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.ReplyAs
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.workers.NewPostWriter

import java.util.Calendar

private const val TAG = "CommentsFragment"

/**
 * Write the reply as [target] to the post being replied to, or to the thread's post, then
 * publish the manifest. Returns whether the reply was written.
 */
internal suspend fun sentReply(
    commentsFragment: CommentsFragment,
    settings: Settings,
    target: ReplyAs,
    text: String,
): Boolean {
    // The post being replied to wins; the thread's post is only looked up when there is none.
    val bw = Bailiwick.instance
    val db = bw.db
    val post = commentsFragment.replyingTo
        ?: db.postDao().findOrNull(commentsFragment.postId)
        ?: run {
            Log.w(TAG, "Post ${commentsFragment.postId} is gone; not commenting")
            return false
        }
    val author = db.identityDao().find(post.authorId) ?: run {
        Log.w(TAG, "The author of post ${post.id} is gone; not commenting")
        return false
    }
    try {
        val written = NewPostWriter.of(bw, settings)
            .writeReply(post, author.owner, target, text, Calendar.getInstance().timeInMillis)
        // A null result from writeReply is still logged and reported as written.
        Log.i(TAG, "Wrote comment ${written?.id} as $target")
    } catch (e: Exception) {
        // Only the exception type at error level; the full exception goes to the debug log.
        Log.e(TAG, "Failed to write the comment: ${e.javaClass.simpleName}")
        Logs.d(TAG, "Failed to write the comment", e)
        return false
    }
    // This runs only after a successful write. With no GossipService instance the manifest is
    // skipped, but the reply still counts as sent.
    GossipService.instance?.publishManifest()
    return true
}
