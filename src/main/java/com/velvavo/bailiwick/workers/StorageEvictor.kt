package com.velvavo.bailiwick.workers

import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.storage.BlobCache
import kotlinx.coroutines.sync.withLock

/** Wires the policy to real storage. */
class StorageEvictor internal constructor(
    private val storage: ContactStorage,
    private val limitBytes: () -> Long?,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    /** Bytes currently cached in storage. */
    suspend fun usageBytes(): Long = storage.usageBytes()

    /**
     * Hold under the user's limit if it is one, evicting oldest-weighted first.
     * The unlimited setting means "off", and off is off.
     */
    suspend fun enforceLimit(): Long = AttachmentLock.mutex.withLock {
        // A null limit is the unlimited setting: nothing is read or evicted, and the result is 0
        // freed.
        val limit = limitBytes() ?: return@withLock 0L
        // Usage is read under AttachmentLock, so no other holder of that lock can change the cache
        // between this check and the eviction.
        val usage = storage.usageBytes()
        if (usage <= limit) return@withLock 0L

        val candidates = storage.evictable()
        val victims = StoragePolicy.toEvict(candidates, usage, limit, clock())
        if (victims.isEmpty()) {
            // Over the limit, but every candidate is still inside its protection window.
            Log.i(TAG, "Over the limit ($usage of $limit bytes) with nothing old enough to evict")
            return@withLock 0L
        }

        storage.evict(victims.map { it.blobHash })
        // This counts the victims' recorded sizes. Usage is not measured again after eviction.
        val freed = victims.sumOf { it.bytes }
        Log.i(TAG, "Evicted ${victims.size} attachments, $freed bytes, to stay within $limit bytes (was $usage)")
        freed
    }

    /** Evicts every evictable attachment, without the limit check or the eviction policy. */
    suspend fun clearCache(): Long = AttachmentLock.mutex.withLock {
        // The protection window does not apply here, so even attachments posted moments ago are
        // removed.
        val victims = storage.evictable()
        if (victims.isEmpty()) return@withLock 0L
        storage.evict(victims.map { it.blobHash })
        val freed = victims.sumOf { it.bytes }
        Log.i(TAG, "Clear cache: evicted ${victims.size} attachments, $freed bytes")
        freed
    }

    companion object {
        private const val TAG = "StorageEvictor"

        fun of(bw: Bailiwick, settings: Settings): StorageEvictor = StorageEvictor(
            storage = RoomContactStorage(
                bw.db,
                PostRemover(
                    bw.iroh,
                    bw.db,
                    BlobCache(bw.cacheDir),
                    PostRemover.ownCircleCipher(bw.db),
                ),
                bw.iroh::nodeId,
            ),
            limitBytes = { settings.storageLimit.bytes },
        )
    }
}
