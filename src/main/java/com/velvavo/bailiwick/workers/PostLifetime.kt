package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Action
import com.velvavo.bailiwick.models.db.ActionType
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import kotlin.math.max
import kotlin.math.min

/**
 * Post lifetime bookkeeping: keeps the last-seen time of a post's thread current, works out which
 * delete actions' blobs are retired, and which own posts have expired.
 */
object PostLifetime {

    /** Lower bound of the retired window. */
    const val MIN_RETIRED_WINDOW_MS: Long = 30L * 24 * 60 * 60 * 1000

    /** The retired window: [cleanupAgeMs], floored at [MIN_RETIRED_WINDOW_MS]. */
    fun retiredWindowMs(cleanupAgeMs: Long): Long = max(cleanupAgeMs, MIN_RETIRED_WINDOW_MS)

    /**
     * The blobs named by the `Delete` actions sent to [audience]'s recipient whose timestamp lies within
     * the retired window ([retiredWindowMs]) before [now].
     */
    fun retired(
        actions: List<Action>,
        cleanupAgeMs: Long,
        now: Long,
        audience: Audience = Audience.CIRCLE,
    ): List<BlobHash> {
        // A 7-day cleanup age still gives a 30-day window; a 90-day one stays 90 days.
        val windowMs = retiredWindowMs(cleanupAgeMs)
        val to = if (audience == Audience.PUBLIC) Action.PUBLIC_RECIPIENT else Action.BROADCAST_RECIPIENT
        return actions
            .filter { it.actionType == ActionType.Delete && it.toNodeId == to }
            .filter { it.timestamp >= now - windowMs }
            .map { BlobHash(it.data) }
    }

    private const val MAX_THREAD_DEPTH = 64

    /**
     * The thread a [post] belongs to: the post, then every ancestor reachable through [parentOf],
     * root-last. [parentOf] resolves one level, or returns null when there is no known parent; the walk
     * stops at a null parent, a cycle, or [MAX_THREAD_DEPTH] entries.
     */
    fun <T> thread(post: T, parentOf: (T) -> T?): List<T> {
        val chain = mutableListOf(post)
        var current = post
        // The cap counts the post itself, so at most 63 ancestors are added.
        while (chain.size < MAX_THREAD_DEPTH) {
            val parent = parentOf(current) ?: break
            // Pairs and other data values compare by value here, so a parent already in the chain
            // ends the walk instead of looping forever.
            if (parent in chain) break
            chain.add(parent)
            current = parent
        }
        return chain
    }

    /**
     * Sets the last-seen time of the post [uid] by [postAuthor], and of each of its locally known
     * ancestors, to [at], clamped to [now].
     */
    fun touch(
        db: BailiwickDatabase,
        postAuthor: NodeId,
        uid: String,
        at: Long,
        now: Long = System.currentTimeMillis(),
    ) {
        // A last-seen time ahead of [now] is cut back to [now].
        val lastSeen = min(at, now)
        val dao = db.postDao()
        // The starting pair is always touched, even when no such post is stored; a missing post
        // only ends the walk upward.
        thread(postAuthor to uid) { (author, thisUid) ->
            dao.findByOwnerAndUid(author, thisUid)?.let { post ->
                val parentAuthor = post.parentAuthor
                val parentUid = post.parentUid
                if (parentAuthor != null && parentUid != null) parentAuthor to parentUid else null
            }
        }.forEach { (author, thisUid) ->
            dao.touch(thisUid, author, lastSeen)
        }
    }

    /**
     * The [own] posts older than [autoDeleteAgeMs] before [now], minus any whose parent is an [owner]
     * post that is also among them.
     */
    fun expired(own: List<Post>, owner: NodeId, autoDeleteAgeMs: Long, now: Long): List<Post> {
        // With now 100000 and age 40000, the cutoff is 60000, and a post at exactly 60000 is not
        // expired.
        val cutoff = now - autoDeleteAgeMs
        val aged = own.filter { it.timestamp < cutoff }
        val agedUids = aged.map { it.uid }.toSet()
        // An aged post is dropped only when its direct parent is an aged post of [owner]; a post
        // whose aged ancestor is further up stays.
        return aged.filterNot { post ->
            post.parentAuthor?.let { it == owner } == true && post.parentUid in agedUids
        }
    }
}
