package com.velvavo.bailiwick.testing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log

/** Receiver for the watchdog test broadcast; it currently ignores what it receives. */
class TestWatchdogReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
    }

    companion object {
        private const val TAG = "TestWatchdog"

        const val ACTION_TEST_WATCHDOG = "com.velvavo.bailiwick.TEST_WATCHDOG"

        const val EXTRA_SECONDS = "seconds"
        const val EXTRA_RESTART = "restart"
        const val EXTRA_STUCK_MINUTES = "stuck_minutes"

        const val SPIN_THREAD = "WatchdogTestSpin"

        private fun spin(seconds: Int) {
            // Multiplying by 1000L keeps the product a Long, so a large `seconds` cannot overflow
            // Int; 30 gives an end 30000 ms later. elapsedRealtime is monotonic, so wall-clock
            // changes do not shorten or stretch the spin.
            val endAt = SystemClock.elapsedRealtime() + seconds * 1000L
            // Busy-wait so the thread never yields until the time is up.
            //noinspection StatementWithEmptyBody
            while (SystemClock.elapsedRealtime() < endAt) {}
            Log.i(TAG, "Spin thread done")
        }
    }
}
