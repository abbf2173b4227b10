package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/** A public interaction bound to its content hash, post and author. */
data class PublicInteractionEntry(
    val hash: BlobHash?,
    val post: String?,
    val author: NodeId?,
    val timestamp: Long,
)
