/*
 * Turns iroh download progress events into one coroutine result. An abort stores its reason in the
 * shared ref and completes the deferred with false, completion completes it with true, and other
 * events are only logged.
 */
package com.velvavo.bailiwick.storage.iroh

import android.util.Log
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.util.Logs
import computer.iroh.DownloadCallback
import computer.iroh.DownloadProgress
import computer.iroh.DownloadProgressType
import kotlinx.coroutines.CompletableDeferred
import kotlin.jvm.internal.Ref

private const val TAG = "IrohWrapper"

class DownloadProgressCallback(
    private val hash: BlobHash,
    private val downloadComplete: CompletableDeferred<Boolean>,
    private val failureReason: Ref.ObjectRef<String>,
): DownloadCallback {
    override suspend fun progress(progress: DownloadProgress) {
        when(progress.type()) {
            DownloadProgressType.ABORT -> {
                // The reason is stored before the deferred completes, so a caller that resumes on
                // false can read it from the same ref.
                failureReason.element = progress.asAbort().toString()
                Log.w(TAG, "Blob $hash download aborted")
                Logs.d(TAG, "Blob $hash download aborted: ${failureReason.element}")
                downloadComplete.complete(false)
            }
            DownloadProgressType.ALL_DONE -> {
                Logs.d(TAG, "Blob $hash download complete")
                // Completing an already completed deferred changes nothing, so the first ABORT or
                // ALL_DONE decides the result.
                downloadComplete.complete(true)
            }
            DownloadProgressType.PROGRESS -> {
                Logs.d(TAG, "Blob $hash download in progress")
            }
            DownloadProgressType.FOUND -> {
                Logs.d(TAG, "Blob $hash found on peer")
            }
            else -> {}
        }
    }
}
