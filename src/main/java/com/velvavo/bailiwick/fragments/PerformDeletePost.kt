package com.velvavo.bailiwick.fragments

import android.util.Log
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.workers.PostRemover

/**
 * Deletes an own post through [PostRemover] and broadcasts the updated manifest.
 * Posts without a blob hash are skipped.
 */
internal suspend fun performDeletePost(post: Post, remover: PostRemover) {
    // Posts without a blob hash are only logged: nothing is removed and no manifest is published.
    if (post.blobHash == null) {
        Log.w("ContentFragment", "Cannot delete post ${post.id}: no blobHash")
        return
    }

    // Deletion completes before publishing, so the broadcast manifest already omits this post;
    // without a GossipService instance it stays local.
    remover.deleteOwnPost(post)
    Log.i("ContentFragment", "Deleted post ${post.id} locally")

    // Broadcast updated manifest so others know the post was deleted
    GossipService.getInstance()?.publishManifest()
}
