/*
 * A post's blob hash and timestamp; manifest building uses the timestamp to filter by retention
 * and sort newest first.
 */
package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.BlobHash

data class PostEntry(
    val hash: BlobHash,
    val timestamp: Long,
)
