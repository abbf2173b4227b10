/*
 * Downloads one blob by hash from a target node, then logs the byte count and wall-clock time. A
 * failed download is logged and reported as zero bytes.
 */
package com.velvavo.bailiwick.testing

import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.util.Logs

internal suspend fun fetchProbeBlob(target: String, bw: Bailiwick, hash: String?) {
    val start = System.currentTimeMillis()
    var dlError: Throwable? = null
    // Catching Throwable means a null hash (from `hash!!`) or a download error still reaches the
    // timing log instead of escaping.
    val bytes = try {
        bw.iroh.downloadBlob(BlobHash(hash!!), NodeId(target))
    } catch (e: Throwable) {
        dlError = e
        null
    }
    if (dlError != null) {
        Log.w("DialProbe", "fetch failed: ${dlError.javaClass.simpleName}")
        Logs.d("DialProbe", "fetch failure", dlError)
    }
    val elapsed = System.currentTimeMillis() - start
    Log.i(
        "DialProbe",
        "fetched ${bytes?.size ?: 0} bytes in $elapsed ms from ${target.take(12)}…"
    )
}
