package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.EvictableAttachment
import com.velvavo.bailiwick.storage.BlobHash

/**
 * Storage operations needed to enforce a storage quota.
 */
interface ContactStorage {
    /** Current storage usage in bytes. */
    suspend fun usageBytes(): Long

    /** Attachments that may be evicted. */
    suspend fun evictable(): List<EvictableAttachment>

    /** Evict these blobs. */
    suspend fun evict(blobs: List<BlobHash>)
}
