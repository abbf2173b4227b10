package com.velvavo.bailiwick.workers

import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.User
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.keys.CircleKeyManager
import com.velvavo.bailiwick.testing.ContactRemovalHooks
import com.velvavo.bailiwick.util.Logs
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Resumable contact removal: rotate → finish post removal → prune
 * settings → delete the contact in one transaction. The user row's
 * pending-removal marker is the durable record, so an interrupted
 * removal is re-run from startup by [resumePending].
 *
 * @param posts own-circle post removal, injectable for tests.
 * @param hook test seam for the [ContactRemovalHooks] crash
 * windows; defaults to [NONE][ContactRemovalHook.NONE].
 */
class ContactRemover(
    private val circleKeys: CircleKeyManager,
    private val posts: PostRemover,
    internal val db: BailiwickDatabase,
    private val settings: Settings,
    private val hook: ContactRemovalHook = ContactRemovalHook.NONE,
    /** Re-ingest `nodeId`'s public posts after a removal. A seam;
     * by default it does nothing. */
    private val reprocessPublic: suspend (NodeId) -> Unit = {},
) {
    companion object {
        private const val TAG = "ContactRemover"

        /** Process-global serialization: removals run one at a time. */
        private val lock = Mutex()

        /**
         * Every instance shares the companion lock, so removers built here still run one at a
         * time.
         */
        fun of(bw: Bailiwick, settings: Settings) = ContactRemover(
            circleKeys = bw.circleKeys,
            posts = PostRemover(
                bw.iroh, bw.db, BlobCache(bw.cacheDir),
                PostRemover.ownCircleCipher(bw.db),
            ),
            db = bw.db,
            settings = settings,
            hook = ContactRemovalHooks.current(),
            reprocessPublic = { nodeId ->
                GossipService.instance?.reprocessPublic(nodeId)
            },
            )
    }

    /**
     * Fire-and-forget on the caller's [scope]. Durability comes
     * from the marker + startup resume.
     */
    fun launchIn(scope: CoroutineScope, user: User): Job = scope.launch {
        // A failure thrown by remove() ends this job; the marker leaves the contact to
        // resumePending.
        remove(user)
    }

    /** Run the whole succession to completion (or the first
     * thrown failure, which [resumePending] retries later). */
    suspend fun remove(user: User) {
        val outcome = lock.withLock { removeLocked(user) }
        // Runs only after withLock returns, so re-ingesting public posts never holds the removal
        // lock.
        outcome.reprocess?.let { reprocess(it) }
    }

    // Returns how many pending removals fully finished on this pass.
    suspend fun resumePending(): Int {
        // Nodes whose publics are re-ingested once the lock is released.
        val toReprocess = mutableListOf<NodeId>()
        // Nodes are collected under the lock and reprocessed afterwards, one after another, in the
        // order their removals finished.
        val finished = lock.withLock { resumeLocked(toReprocess) }
        for (nodeId in toReprocess) {
            reprocess(nodeId)
        }
        return finished
    }

    /**
     * The succession without touching [lock]. Returns whether the
     * contact was actually removed, plus the node to reprocess once
     * the lock is released (never while holding it).
     */
    private suspend fun removeLocked(user: User): Outcome {
        // The durable marker: any interrupted step is retried by resumePending.
        withContext(Dispatchers.IO) { db.userDao().markPendingRemoval(user.id) }
        hook.reached(ContactRemovalHook.Point.BEFORE_ROTATION, user.nodeId)
        circleKeys.onContactRemoved(user.nodeId)
        hook.reached(ContactRemovalHook.Point.AFTER_ROTATION, user.nodeId)
        // One read of follow state, used for BOTH the post-removal
        // scope below and the atomic cleanup further down.
        val followed = withContext(Dispatchers.IO) { db.followDao().isFollowed(user.nodeId) }
        val postsDone = posts.removeContact(user.nodeId, keepPublic = followed)
        hook.reached(ContactRemovalHook.Point.AFTER_POSTS, user.nodeId)
        // Settings prefs have no transaction to join: prefix-strip.
        // Stripping is idempotent, so a resume pass simply repeats it.
        settings.tagSetOverrides = settings.tagSetOverrides.withoutContact(user.nodeId)
        settings.contentFilterOverrides = settings.contentFilterOverrides.withoutContact(user.nodeId)
        settings.tagSetSubscriptions = settings.tagSetSubscriptions.withoutContact(user.nodeId)
        // Also drop anything the contact shared into our circle.
        db.runInTransaction {
            db.sharedTagSetDao().deleteFor(user.nodeId)
            db.contactCirclePostDao().deleteFor(user.nodeId)
            db.pullRefusalDao().deleteFor(user.nodeId)
        }
        // The settings and shared-row cleanup above has already run even when post removal is
        // incomplete; a resume pass repeats it.
        if (!postsDone) {
            // Left marked; resumePending retries.
            return Outcome(false)
        }
        // Deleting the user row also clears its pending-removal marker, and it commits together
        // with the sequence reset, so neither can happen without the other.
        db.runInTransaction {
            db.userDao().delete(user.id)
            if (followed) {
                // Ratchet back to zero so a re-follow imports the
                // contact's full public index again.
                db.followDao().setLastPublicSequence(user.nodeId, 0L)
            }
        }
        // A reprocess is requested only for a followed contact, whose sequence was just reset to
        // zero.
        return Outcome(true, user.nodeId.takeIf { followed })
    }

    private suspend fun resumeLocked(toReprocess: MutableList<NodeId>): Int {
        // Read under the lock, so no concurrent remove() can mark another user during this pass.
        val pending = withContext(Dispatchers.IO) { db.userDao().pendingRemoval() }
        var finished = 0
        for (user in pending) {
            try {
                val outcome = removeLocked(user)
                // A removal that returns without finishing throws nothing; it just stays marked
                // and isn't counted.
                if (outcome.finished) finished++
                outcome.reprocess?.let(toReprocess::add)
            } catch (e: CancellationException) {
                // Cancellation is control flow here, not a failed removal.
                throw e
            } catch (e: Exception) {
                // Swallowed deliberately: a failing removal must not
                // stop the other pending contacts. The durable marker
                // makes every subsequent start retry it.
                Log.e(
                    TAG,
                    "Removing contact ${user.nodeId.take(12)}… failed again; " +
                        "retried at the next start: ${e.javaClass.simpleName}",
                )
                // Log.e records only the exception class; the throwable itself goes to Logs.d.
                Logs.d(
                    TAG,
                    "Removing contact ${user.nodeId.take(12)}… failed again; retried at the next start",
                    e,
            )
            }
        }
        // Nothing is logged on a start with no pending removals.
        if (pending.isNotEmpty()) {
            Log.i(TAG, "Finished $finished of ${pending.size} pending contact removals")
        }
        return finished
    }

    /** Run the reprocess now that the removal lock is released. */
    private suspend fun reprocess(nodeId: NodeId) {
        withContext(Dispatchers.IO) {
            reprocessPublic(nodeId)
        }
    }

    // reprocess is non-null only when finished is true and the contact was followed.
    private class Outcome(val finished: Boolean, val reprocess: NodeId? = null)
}
