/*
 * Optionally dials a target node by bare NodeId, then logs its connection report every two
 * seconds. Dial and poll errors are logged rather than thrown, so polling still runs after a
 * failed dial. The finally block closes any opened connection, even if cancelled mid-delay.
 */
package com.velvavo.bailiwick.testing

import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.storage.iroh.IrohWrapper
import com.velvavo.bailiwick.util.Logs
import computer.iroh.Connection
import computer.iroh.NodeAddr
import computer.iroh.PublicKey
import kotlinx.coroutines.delay

internal suspend fun probeConnection(
    dial: Boolean,
    bw: Bailiwick,
    target: String,
    seconds: Int,
    iroh: IrohWrapper
) {
    var connection: Connection? = null
    if (dial) {
        try {
            // A missing endpoint throws here, and the catch below turns that into a logged dial
            // failure.
            val endpoint = checkNotNull(bw.keys.endpoint) { "bailiwick/keys/1 not registered yet" }
            Log.i("DialProbe", "Dialling ${target.take(12)}… by bare NodeId")
            // We do NOT know the target's direct addresses at all; supply
            // just the bare NodeId and let discovery/relay resolve it.
            val addr = NodeAddr(PublicKey.fromString(target), null, emptyList())
            connection = endpoint.connect(addr, bw.keys.alpnBytes)
            Log.i("DialProbe", "Connected to ${target.take(12)}…")
        } catch (e: Exception) {
            Log.w("DialProbe", "Dial failed: ${e.javaClass.simpleName}")
            Logs.d("DialProbe", "Dial failure", e)
            connection = null
        }
    }
    try {
        // Polls at t = 0, 2, 4 … up to seconds. For example, seconds = 5 gives three reports and
        // seconds = 0 still gives one. Each report is followed by a 2 s delay.
        for (t in 0..seconds step 2) {
            val report = try {
                iroh.connectionReport(target) ?: "no entry"
            } catch (e: Throwable) {
                "error ${e.javaClass.simpleName}"
            }
            Log.i("DialProbe", "t=${t}s ${target.take(12)}…: $report")
            delay(2000)
        }
    } finally {
        try {
            connection?.close(0u, ByteArray(0))
        } catch (e: Throwable) {
            // Best-effort close.
        }
        Log.i("DialProbe", "Probe of ${target.take(12)}… done")
    }
}
