package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.EvictableAttachment
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase

/**
 * [ContactStorage] backed by the room database: reads contact storage usage and
 * evictable files from the post-file DAO and hands evictions to [PostRemover].
 */
class RoomContactStorage(
    private val db: BailiwickDatabase,
    private val remover: PostRemover,
    private val me: suspend () -> NodeId,
) : ContactStorage {

    /**
     * me() is called on every request instead of once at construction.
     */
    override suspend fun usageBytes(): Long = db.postFileDao().contactStorageBytes(me())

    override suspend fun evictable(): List<EvictableAttachment> =
        db.postFileDao().evictableContactFiles(me())

    /**
     * The remover does all eviction work; no bookkeeping happens here.
     */
    override suspend fun evict(blobs: List<BlobHash>) {
        remover.evictAttachments(blobs)
    }
}
