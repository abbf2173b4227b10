package com.velvavo.bailiwick.services

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.util.Logs
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The durable queue of peers whose channels are still to be revisited.
 *
 * Every [add] bumps a per-peer generation. A drain only removes an entry whose generation is still the one it
 * read before the revisit, so a peer added again meanwhile stays queued.
 */
class PendingRevisits(private val prefs: SharedPreferences) {

    /**
     * Reads outside LOCK, so it is only a snapshot; a missing key gives an empty set.
     */
    fun getPending(): Set<NodeId> =
        (prefs.getStringSet(KEY, null) ?: emptySet<String>()).map { NodeId(it) }.toSet()

    fun add(newlyPulled: NodeId) {
        synchronized(LOCK) {
            // `+` builds a new set instead of changing the one prefs returned. Adding a peer
            // already queued leaves the set as it was but still bumps its generation.
            val nodeIds = prefs.getStringSet(KEY, null).orEmpty() + newlyPulled.value
            // A missing counter reads as 0, so a peer's first add stores 1.
            val generation = generationOf(newlyPulled.value) + 1
            // Committed synchronously, together with the new generation.
            val edit = prefs.edit()
            edit.putStringSet(KEY, nodeIds)
            edit.putLong(generationKey(newlyPulled.value), generation)
            edit.commit()
        }
    }

    private fun generationOf(nodeId: String): Long = prefs.getLong(generationKey(nodeId), 0)

    private fun finish(nodeId: String, generation: Long) {
        synchronized(LOCK) {
            // Re-added since the drain read it: leave it queued.
            if (generationOf(nodeId) != generation) return
            val remaining = prefs.getStringSet(KEY, null).orEmpty() - nodeId
            // An emptied set becomes no key at all.
            val edit = prefs.edit()
            if (remaining.isEmpty()) edit.remove(KEY) else edit.putStringSet(KEY, remaining)
            // With the counter gone, the next add starts again at 1.
            edit.remove(generationKey(nodeId))
            edit.commit()
        }
    }

    // Serializes drains against each other.
    private val draining = Mutex()

    /**
     * Revisits every pending peer in turn. A failed revisit is logged and its entry still finished; a
     * cancellation is rethrown and leaves the entry queued.
     */
    suspend fun drain(revisit: suspend (NodeId) -> Unit) = draining.withLock {
        // Iterates a snapshot: peers added during this drain wait for the next one.
        for (nodeId in getPending()) {
            val id = nodeId.value
            // Read under LOCK before the revisit. E.g. 3 is read, an add during the revisit stores
            // 4, and finish then sees 4 ≠ 3 and keeps the peer queued.
            val generation = synchronized(LOCK) { generationOf(id) }
            try {
                revisit(nodeId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "Revisiting channels for ${nodeId.take(12)}… failed: ${e::class.java.simpleName}")
                Logs.d(TAG, "Revisiting channels for ${nodeId.take(12)}… failure", e)
            }
            // Reached after a failed revisit too, so a failing peer is not retried until it is
            // added again.
            finish(id, generation)
        }
    }

    companion object {
        private const val TAG = "PendingRevisits"

        private const val PREFS = "gossip_state"
        private const val KEY = "pending_revisits"

        // Key of the counter bumped each time a peer is added.
        private fun generationKey(nodeId: String): String = "pending_revisit_generation.$nodeId"

        // Guards every read-modify-write of the queue, across all instances.
        private val LOCK = Any()

        fun of(context: Context): PendingRevisits =
            PendingRevisits(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE))
    }
}
