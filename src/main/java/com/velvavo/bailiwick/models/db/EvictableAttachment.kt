package com.velvavo.bailiwick.models.db

import com.velvavo.bailiwick.storage.BlobHash

/**
 * Row describing an attachment that may be evicted: its blob, its size
 * in bytes and when it was posted.
 */
data class EvictableAttachment(
    val blobHash: BlobHash,
    val bytes: Long,
    val postedAt: Long,
)
