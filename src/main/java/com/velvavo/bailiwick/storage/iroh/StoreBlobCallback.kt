/*
 * Turns iroh add-progress events into one Result. An abort becomes a failure carrying the error
 * text, completion becomes success with the blob hash as hex, and other events are ignored.
 */
package com.velvavo.bailiwick.storage.iroh

import com.velvavo.bailiwick.storage.BlobHash
import computer.iroh.AddCallback
import computer.iroh.AddProgress
import computer.iroh.AddProgressType
import kotlinx.coroutines.CompletableDeferred

class StoreBlobCallback(
    private val added: CompletableDeferred<Result<BlobHash>>
): AddCallback {
    override suspend fun progress(progress: AddProgress) {
        when(progress.type()) {
            AddProgressType.ABORT -> {
                added.complete(Result.failure(IllegalStateException(progress.asAbort().error)))
            }
            AddProgressType.ALL_DONE -> {
                added.complete(Result.success(BlobHash(progress.asAllDone().hash.toHex())))
            }
            else -> {}
        }
    }
}
