/*
 * Withdraws this node's reaction with a given emoji from a post. The reaction is found by the
 * author identity's owner, this node's owner and the emoji, then removed through ContentPublisher,
 * followed by a manifest publish via GossipService. A missing identity or reaction, or a failed
 * publish, ends the call early without publishing the manifest.
 */
package com.velvavo.bailiwick.fragments

import android.util.Log

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.workers.ContentPublisher

import java.util.Calendar

private const val TAG = "ContentFragment"

internal suspend fun ContentFragment.publishReactionRemoval(
    post: Post,
    postUid: String,
    emoji: String,
    settings: Settings) {
    val me = bwModel.network.me
    val db = bwModel.db

    // The reaction key uses the identity's owner, so without that identity nothing can be matched.
    val postAuthor = db.identityDao().find(post.authorId)
        ?: return

    // Only a reaction made by this node with exactly this emoji is matched.
    val existingReaction = db.reactionDao().findReaction(
        postAuthor = postAuthor.owner,
        postUid = postUid,
        nodeId = me.owner,
        emoji = emoji
    )

    if(existingReaction == null) {
        Logs.d(TAG, "Reaction not found to remove")
        return
    }

    try {
        val publisher = ContentPublisher.of(Bailiwick.instance, settings)
        val timestamp = Calendar.getInstance().timeInMillis
        publisher.removeReaction(reaction = existingReaction, now = timestamp)
    } catch (e: Exception) {
        // The error log keeps just the exception class name, and the full exception goes only to
        // Logs.d.
        Log.e(TAG, "Failed to publish reaction removal to Iroh: ${e::class.simpleName}")
        Logs.d(TAG, "Failed to publish reaction removal to Iroh", e)
        return
    }


    Log.i(TAG, "Removed a reaction from post $postUid")
    // Reached only after removeReaction returns, and the call is skipped when no GossipService
    // instance exists.
    GossipService.instance?.publishManifest()
    Log.i(TAG, "Triggered manifest publish for reaction removal")
}
