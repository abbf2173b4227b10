package com.velvavo.bailiwick.testing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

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

    override fun onReceive(context: Context, intent: Intent) {
        // Intentionally a no-op.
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
