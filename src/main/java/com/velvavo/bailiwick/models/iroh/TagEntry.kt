package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.BlobHash

/**
 * A single tag entry: a blob hash with its timestamp.
 */
data class TagEntry(
    val hash: BlobHash,
    val timestamp: Long,
)
