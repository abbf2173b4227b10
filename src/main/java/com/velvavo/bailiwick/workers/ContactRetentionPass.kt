/*
 * Expires contacts' posts older than a keep window and returns the ones actually removed. Each run
 * reads the window and clock once, fetches contact posts older than the cutoff, lets
 * ContactRetention.expired pick the expired ones using a check for whether a post's parent is
 * still held, then removes each through drop. The pass takes plain functions, which forDb wires to
 * the post DAO and a PostRemover.
 */
package com.velvavo.bailiwick.workers

import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostDao
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase

/**
 * Expires other contacts' posts once they fall outside the user's "Keep contacts for N days" window.
 */
class ContactRetentionPass(
    private val contactPostsBefore: suspend (Long) -> List<Post>,
    private val parentHeld: (NodeId, String) -> Boolean,
    private val drop: suspend (Post) -> Boolean,
    private val keepForMs: () -> Long,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    /** Drop the expired contact posts; returns the posts actually removed. */
    suspend fun run(): List<Post> {
        // Reading the window once keeps the query cutoff and the expiry check consistent. With a
        // 604,800,000 ms window and now at 1,000,000,000,000, posts before 999,395,200,000 are
        // fetched.
        val keep = keepForMs()
        val now = clock()
        val expired = ContactRetention.expired(
            posts = contactPostsBefore(now - keep),
            keepForMs = keep,
            now = now,
            parentHeld = parentHeld,
        )
        // Removals run one at a time, and a post whose drop returns false is left out of the
        // result and the logged count.
        val dropped = expired.filter { drop(it) }
        if (dropped.isNotEmpty()) Log.i(TAG, "Dropped ${dropped.size} contacts' posts not touched for $keep ms")
        return dropped
    }

    companion object {
        private const val TAG = "ContactRetention"

        fun of(bw: Bailiwick, settings: Settings) = forDb(
            bw.db, bw.iroh::nodeId,
            PostRemover(bw.iroh, bw.db, BlobCache(bw.cacheDir), PostRemover.ownCircleCipher(bw.db)),
            keepForMs = { settings.keepContactsMs },
        )

        /** Wires the pass to the post **DAO** and the given remover. */
        fun forDb(db: BailiwickDatabase, me: suspend () -> NodeId, remover: PostRemover, keepForMs: () -> Long, clock: () -> Long = System::currentTimeMillis): ContactRetentionPass {
            // me() runs on every query, so the node id is looked up only when the pass runs.
            val dao = db.postDao()
            return ContactRetentionPass(
                contactPostsBefore = { before -> dao.contactPostsBefore(me(), before) },
                parentHeld = { author, uid -> dao.findByOwnerAndUid(author, uid) != null },
                drop = remover::expireContactPost,
                keepForMs = keepForMs,
                clock = clock,
            )
        }
    }
}
