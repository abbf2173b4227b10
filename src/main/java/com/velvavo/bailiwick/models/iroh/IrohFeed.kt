package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.BlobHash

/**
 * An author's feed: the time of the last update and the blob hashes of the
 * entries it lists.
 */
data class IrohFeed(
    val updatedAt: Long,
    val posts: List<BlobHash>
)
