/*
 * Builds a PostEditor backed by a PostRemover, applies the new text to the comment along with its
 * stored files, and then publishes the manifest over gossip when that service is running.
 */
package com.velvavo.bailiwick.fragments

import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.workers.PostEditor
import com.velvavo.bailiwick.workers.PostRemover

/**
 * Apply [text] as an edit of [comment] and publish the manifest.
 * Returns true on success, false on any failure.
 */
internal suspend fun EditCommentEdited(comment: Post, text: String): Boolean {
    val bailiwick = Bailiwick.instance
    val remover = PostRemover(
        bailiwick.iroh,
        bailiwick.db,
        BlobCache(bailiwick.cacheDir),
        PostRemover.ownCircleCipher(bailiwick.db),
    )
    return try {
        val editor = PostEditor(
            bailiwick.iroh,
            bailiwick.db,
            bailiwick.identity.signer(),
            remover,
        )
        // The comment's file records are read from the database and passed to the edit with the
        // new text.
        val files = bailiwick.db.postFileDao().filesForPost(comment.id)
        editor.edit(comment, text, files)
        // When no GossipService instance exists, publishing is skipped and the edit still counts
        // as a success.
        GossipService.instance?.publishManifest()
        true
    } catch (e: Exception) {
        // Only the exception class name goes to the system log; the full exception goes through
        // Logs.d.
        Log.e("CommentsFragment", "Failed to edit comment ${comment.id}: ${e.javaClass.simpleName}")
        Logs.d("CommentsFragment", "Failed to edit comment ${comment.id}", e)
        false
    }
}
