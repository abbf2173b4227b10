package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.workers.PostRemover

/**
 * Hands the evicted blob hashes to the post remover to be forgotten.
 */
class PublishManifestForget(private val remover: PostRemover) {
    /**
     * Passes the list unchanged; any exception from the remover propagates to the caller.
     */
    suspend operator fun invoke(evictedHashes: List<BlobHash>) {
        remover.forget(evictedHashes)
    }
}
