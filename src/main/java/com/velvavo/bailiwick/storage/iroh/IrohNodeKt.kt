@file:JvmName("IrohNodeKt")

package com.velvavo.bailiwick.storage.iroh

import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * Fallback-aware blob download helpers for provider chains.
 *
 * For single-provider calls this is equivalent to `downloadBlob(hash, providers.single())`.
 * For multi-provider chains it tries every provider in order, then retries the last one
 * if none succeeded.
 */
suspend fun IrohNode.downloadBlobFrom(hash: BlobHash, providers: List<NodeId>): ByteArray? =
    if (providers.size == 1) {
        downloadBlob(hash, providers.single())
    } else {
        // If the whole chain fails, the last provider is asked again: [A, B] runs A, B, B.
        downloadBlob(hash, providers)
            ?: providers.lastOrNull()?.let { downloadBlob(hash, it) }
    }

suspend fun IrohNode.fetchBlobFrom(hash: BlobHash, providers: List<NodeId>): Boolean =
    if (providers.size == 1) {
        fetchBlob(hash, providers.single())
    } else {
        // The || retries the last provider only after the chain returns false. An empty list
        // skips the retry.
        fetchBlob(hash, providers) || (providers.isNotEmpty() && fetchBlob(hash, providers.last()))
    }
