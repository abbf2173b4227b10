/*
 * Sends a boot broadcast twice through Robolectric. The first time the database is empty, and no
 * service start may follow within two seconds. The second time comes after an account row is
 * written, and a start of GossipService must appear within ten seconds. startedAfterBoot polls the
 * main looper and the shadow application's queue of started services until a start shows up or its
 * deadline passes.
 */
package com.velvavo.bailiwick.services

import android.content.Intent
import android.os.Looper
import com.velvavo.bailiwick.models.db.Account
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.getBailiwickDb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** After a reboot the manifest's receiver starts sync, but only once an account exists. */
@RunWith(RobolectricTestRunner::class)
class SyncStartReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Sends the broadcast to this package only. Every 50 ms it idles the main looper so queued
     * receiver work runs, then takes the next started service intent. It returns null if none
     * arrives before waitMs elapses.
     */
    private fun startedAfterBoot(waitMs: Long): Intent? {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        val deadline = System.currentTimeMillis() + waitMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedService?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun bootStartsSyncOnlyWithAnAccount() {
        // A null here means no service was started at all, not only that GossipService was not
        // started.
        assertNull(startedAfterBoot(2_000))

        // The insert runs on its own thread, joined before the second boot, because Room by
        // default refuses queries on the main thread.
        thread {
            getBailiwickDb(app).apply { accountDao().insert(Account(NodeId("a".repeat(52)), true)); close() }
        }.join()
        assertEquals(GossipService::class.java.name, startedAfterBoot(10_000)?.component?.className)
    }
}
