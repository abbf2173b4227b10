package com.velvavo.bailiwick.testing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.velvavo.bailiwick.BailiwickInit
import com.velvavo.bailiwick.storage.iroh.IrohWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Debug instrumentation receiver for the dial probe broadcast ([ACTION_TEST_DIAL_PROBE]).
 *
 * `node_id`  → target NodeId.
 * `dial`     → dial the target by bare NodeId (no direct addresses).
 * `seconds`  → poll `connectionReport` for the target every 2s through `seconds`.
 * `fetch`    → blob hash to download from the target.
 * `store_mb` → generate and store N MB of random data.
 * logcat: `I DialProbe` result lines.
 */
class TestDialProbeReceiver : BroadcastReceiver() {

    /** Runs the probe in the background: `store_mb` first, then the dial and polls, then `fetch`. */
    override fun onReceive(context: Context, intent: Intent) {
        val target = intent.getStringExtra(EXTRA_NODE_ID)
        val result = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val bw = BailiwickInit.ensure(context)
                intent.getIntExtra(EXTRA_STORE_MB, 0).takeIf { it > 0 }?.let { storeProbeBlob(it, bw) }
                if (target != null) {
                    val seconds = intent.getIntExtra(EXTRA_SECONDS, 0)
                    probeConnection(intent.getBooleanExtra(EXTRA_DIAL, false), bw, target, seconds, bw.iroh as IrohWrapper)
                    intent.getStringExtra(EXTRA_FETCH)?.let { fetchProbeBlob(target, bw, it) }
                }
            } catch (e: Exception) {
                Log.w(TAG, "Probe failed: ${e.javaClass.simpleName}")
            } finally {
                result.finish()
            }
        }
    }

    companion object {
        /**
         * The broadcast must carry exactly this action string.
         */
        const val ACTION_TEST_DIAL_PROBE = "com.velvavo.bailiwick.TEST_DIAL_PROBE"
        const val EXTRA_NODE_ID = "node_id"
        const val EXTRA_SECONDS = "seconds"
        const val EXTRA_DIAL = "dial"
        const val EXTRA_FETCH = "fetch"
        const val EXTRA_STORE_MB = "store_mb"
        /**
         * Same tag the probe functions log under, so one logcat filter catches every result line.
         */
        private const val TAG = "DialProbe"
    }
}
