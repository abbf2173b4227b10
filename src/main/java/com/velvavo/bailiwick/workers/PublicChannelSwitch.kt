package com.velvavo.bailiwick.workers

import android.util.Log

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.Action
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase

/**
 * The public channel is one switch — turning it off retires all of your
 * public activity at once:
 *
 *  - every own public post;
 *  - every own public reaction and tag, each announced with a public delete
 *    action for its blobs.
 *
 * [finishOff] is the same retirement, run only once the channel is already off.
 */
class PublicChannelSwitch private constructor(
    private val db: BailiwickDatabase,
    private val owner: NodeId,
    private val remover: PostRemover,
    private val settings: Settings,
) {

    fun turnOn() {
        settings.publicChannelEnabled = true
    }

    /**
     * Turn the channel OFF. The flag flips first, then the post/interaction
     * retirement runs.
     */
    suspend fun turnOff(): List<Post> {
        // The flag flips before any retirement, so if retirement fails partway the channel is
        // already off and finishOff can complete it later.
        settings.publicChannelEnabled = false
        return retireAll()
    }

    /**
     * Retires the remaining public content, but only while the channel is off;
     * while it is still on, nothing is retired.
     */
    suspend fun finishOff(): List<Post> {
        // A turnOn between turnOff and this call cancels whatever retirement was still pending.
        if (settings.publicChannelEnabled) {
            return emptyList()
        }
        return retireAll()
    }

    /**
     * Delete every one of our public posts still on record, after retiring our
     * public reactions and tags.
     */
    private suspend fun retireAll(): List<Post> {
        // Reactions and tags are retired before posts, so a failure here leaves every post
        // untouched.
        val retiredInteractions = retireInteractions()
        val retired = mutableListOf<Post>()
        db.postDao().ownPublicPosts(owner).forEach { stub ->
            // Re-resolve each post; ones no longer on record are skipped.
            db.postDao().findOrNull(stub.id)?.let { post ->
                remover.deleteOwnPost(post)
                retired += post
            }
        }

        // Logs only when something was retired, so a repeat finishOff with nothing left stays
        // quiet.
        if (retired.isNotEmpty() || retiredInteractions > 0) {
            Log.i(
                TAG,
                "Public channel off: retired ${retired.size} public posts and " +
                    "$retiredInteractions public reactions and tags",
            )
        }
        // Only posts are returned; retired reactions and tags show up only in the log count.
        return retired
    }

    private suspend fun retireInteractions(): Int {
        val reactions = db.reactionDao().ownPublic(owner)
        val tags = db.tagDao().ownPublic(owner)
        // Each reaction or tag gives its blob and its removal blob, with nulls dropped. Two
        // reactions, only one having a removal blob, give three hashes.
        val blobs = (
            reactions.map { it.blobHash to it.removalBlobHash } +
                tags.map { it.blobHash to it.removalBlobHash }
            ).flatMap { listOf(it.first, it.second) }.filterNotNull()

        // Delete actions and row deletions commit together, so no row disappears without its
        // announcement.
        db.runInTransaction {
            blobs.forEach { db.actionDao().insert(Action.deletePostAction(it, Audience.PUBLIC)) }
            reactions.forEach { db.reactionDao().delete(it) }
            tags.forEach { db.tagDao().delete(it) }
        }
        // Drop the retired blobs locally.
        remover.forget(blobs)
        // Counts rows, not blobs.
        return reactions.size + tags.size
    }

    companion object {
        private const val TAG = "PublicChannelSwitch"

        fun of(bw: Bailiwick, settings: Settings) = PublicChannelSwitch(
            db = bw.db, owner = bw.identity.nodeId,
            remover = PostRemover(bw.iroh, bw.db, BlobCache(bw.cacheDir), PostRemover.ownCircleCipher(bw.db)),
            settings = settings,
        )
    }
}
