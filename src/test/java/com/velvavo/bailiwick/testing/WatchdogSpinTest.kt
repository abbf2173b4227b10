package com.velvavo.bailiwick.testing

import android.content.Context
import android.content.Intent
import android.system.Os
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.BailiwickInit
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.services.WatchdogAction
import com.velvavo.bailiwick.services.WatchdogIncident
import com.velvavo.bailiwick.services.WatchdogMetrics
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSystemClock

/**
 * The watchdog broadcast spins its thread for the given seconds, and the running sync's watchdog,
 * told by the broadcast to call a thread stuck after one saturated sample and not to restart,
 * records it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WatchdogSpinTest.ClockTicks::class])
class WatchdogSpinTest {
    /** Robolectric's Os.sysconf answers -1; /proc counts CPU time in USER_HZ, which Linux fixes at 100 a second. */
    @Implements(Os::class)
    class ClockTicks {
        companion object {
            @JvmStatic
            @Implementation
            fun sysconf(@Suppress("UNUSED_PARAMETER") name: Int): Long = 100
        }
    }

    @Test
    fun theRunningWatchdogRecordsTheSpinThread() {
        val app: Context = RuntimeEnvironment.getApplication()
        runBlocking { BailiwickInit.ensure(app) }
        val controller = Robolectric.buildService(GossipService::class.java).create()
        val service = controller.get()
        try {
            AppDriver.waitUntil { service.watchdog != null }
            val watchdog = service.watchdog!!
            app.sendBroadcast(
                Intent(TestWatchdogReceiver.ACTION_TEST_WATCHDOG).setPackage(app.packageName)
                    .putExtra("seconds", 30).putExtra("restart", false).putExtra("stuck_minutes", 1),
            )
            AppDriver.waitUntil { spinner() != null }
            val spinner = spinner()!!

            // Samples as its loop does, while the device clock runs at half the speed of the spin's CPU time.
            watchdog.tick()
            var incident: WatchdogIncident? = null
            val deadline = System.currentTimeMillis() + 30_000
            while (incident == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(1000)
                ShadowSystemClock.advanceBy(Duration.ofMillis(500))
                incident = watchdog.tick()
            }
            assertTrue(TestWatchdogReceiver.SPIN_THREAD.startsWith(incident!!.threadName))
            assertEquals(WatchdogAction.RECORDED_ONLY, incident.action)
            assertEquals(incident, WatchdogMetrics.of(app).getIncidents().last())

            assertTrue(spinner.isAlive)
            ShadowSystemClock.advanceBy(Duration.ofSeconds(30))
            spinner.join(10_000)
            assertFalse(spinner.isAlive)
        } finally {
            controller.destroy()
        }
    }

    private fun spinner(): Thread? = Thread.getAllStackTraces().keys.firstOrNull { it.name == TestWatchdogReceiver.SPIN_THREAD }
}
