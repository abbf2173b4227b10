package com.velvavo.bailiwick.testing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import com.velvavo.bailiwick.services.GossipService
import kotlin.concurrent.thread

/**
 * Receiver for the watchdog test broadcast: sets the running [com.velvavo.bailiwick.services.SyncWatchdog]'s
 * `restart` and `stuck_minutes` when given, then busy-spins a [SPIN_THREAD] thread for `seconds`
 * (by default one minute longer than the watchdog needs to call it stuck) for the watchdog to catch.
 */
class TestWatchdogReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val watchdog = GossipService.instance?.watchdog
        if (watchdog == null) {
            Log.w(TAG, "Sync is not running: no watchdog to test")
            return
        }
        watchdog.restartOnStuck = intent.getBooleanExtra(EXTRA_RESTART, watchdog.restartOnStuck)
        val detector = watchdog.detector
        detector.stuckMinutes = intent.getIntExtra(EXTRA_STUCK_MINUTES, detector.stuckMinutes)
        val seconds = intent.getIntExtra(EXTRA_SECONDS, (detector.stuckMinutes + 1) * 60)
        Log.i(TAG, "Spinning $SPIN_THREAD for $seconds s")
        thread(name = SPIN_THREAD) { spin(seconds) }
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
