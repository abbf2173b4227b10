/*
 * Adds an emoji reaction from the current identity to a post, then triggers a manifest publish. It
 * returns silently if the post author is not found or this user already left the same emoji
 * reaction. A disabled public channel shows a toast on the main thread and ends the call. Any
 * other publish failure is logged, and the manifest publish still runs.
 */
package com.velvavo.bailiwick.fragments

import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.workers.ContentPublisher
import com.velvavo.bailiwick.workers.PublicChannelOffException
import com.velvavo.bailiwick.workers.Viewing
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ContentFragment.publishReaction(post: Post, postUid: String, emoji: String, settings: Settings, viewing: Viewing) {
        val requester = bwModel.network.me
        val db = bwModel.db

        // Skip if the same emoji reaction already exists
        val postAuthor = db.identityDao().find(post.authorId) ?: return
        // Duplicates match on author owner, post uid, reacting owner and emoji, so a different
        // emoji on the same post still goes through.
        val existing = db.reactionDao().findReaction(postAuthor.owner, postUid, requester.owner, emoji)
        if (existing != null) {
            Logs.d("ContentFragment", "Already reacted with that emoji")
            return
        }

        // Publish the reaction (best-effort)
        try {
            val bw = Bailiwick.instance
            val publisher = ContentPublisher.of(bw, settings, viewing)
            val timestamp = Calendar.getInstance().timeInMillis
            publisher.addReaction(post, emoji, timestamp)
            Log.i("ContentFragment", "Added a reaction to post $postUid")
        } catch (e: PublicChannelOffException) {
            // The public channel is off: tell the user and stop here.
            withContext(Dispatchers.Main) { showPublicChannelOff() }
            return
        } catch (e: Exception) {
            // Failed to publish to Iroh; carry on with the manifest publish.
            Log.e("ContentFragment", "Failed to publish reaction to Iroh: ${e.javaClass.simpleName}")
            // Only the debug log gets the exception itself; the error line above records just its
            // class name.
            Logs.d("ContentFragment", "Failed to publish reaction to Iroh", e)
        }

        // Trigger a manifest publish
        GossipService.instance?.publishManifest()
        Log.i("ContentFragment", "Triggered manifest publish for reaction")
    }
