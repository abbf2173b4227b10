/*
 * Starts our node, builds a second iroh node with its own keyring in a temporary files directory,
 * and stores a small blob on it. A package-limited broadcast to TestDialProbeReceiver then passes
 * the peer's node id and asks it to dial, store 1 MB and fetch that blob. The test waits for a
 * DialProbe log line starting with "fetched", then checks the log. The stored hash must name a
 * blob of 1 MiB, and a connection and a probe must be logged. The one t=0s line must report
 * DIRECT, and the fetch must be the last line. Our node must then hold the peer's blob.
 */
package com.velvavo.bailiwick.testing

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.BailiwickInit
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.iroh.IrohWrapper
import com.velvavo.bailiwick.storage.keys.KeysProtocol
import com.velvavo.bailiwick.storage.publicchannel.PublicProtocol
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The dial-probe broadcast stores what store_mb asks, dials a peer on this machine over iroh and fetches its blob, logging each step. */
@RunWith(RobolectricTestRunner::class)
class DialProbeTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun theProbeStoresDialsAndFetches() {
        val app: Context = RuntimeEnvironment.getApplication()
        val bw = runBlocking { BailiwickInit.ensure(app) }
        val dir = tmp.newFolder("peer")
        // This wrapper and the one on the next line share one directory, so the peer's keyring and
        // node keep their files together and apart from the app's.
        val peerKeys = Ed25519Keyring.create(object : ContextWrapper(app) { override fun getFilesDir(): File = dir })
        val peer = runBlocking { IrohWrapper.create(object : ContextWrapper(app) { override fun getFilesDir(): File = dir }, KeysProtocol(peerKeys) {}, PublicProtocol()) }
        try {
            val blob = runBlocking { peer.storeBlob("probe blob".toByteArray()) }
            app.sendBroadcast(
                Intent(TestDialProbeReceiver.ACTION_TEST_DIAL_PROBE).setPackage(app.packageName)
                    .putExtra("node_id", peerKeys.nodeId.value).putExtra("dial", true)
                    .putExtra("store_mb", 1).putExtra("fetch", blob.value),
            )
            // The "fetched" line is the probe's last step, so its appearance means all earlier
            // lines are logged.
            AppDriver.waitUntil { lines().any { it.startsWith("fetched") } }

            val lines = lines()
            // The hash is cut from the single "stored 1MB" line, after "hash=".
            val stored = BlobHash(lines.single { it.startsWith("stored 1MB hash=") }.substringAfter("hash="))
            // 1 shl 20 is 1,048,576 bytes, so the stored size is 1 MiB.
            assertEquals(1L shl 20, runBlocking { bw.iroh.blobSize(stored) })
            // Passing the whole log as the message shows every line when a check fails.
            assertTrue(lines.toString(), lines.any { it.startsWith("Connected to ") })
            assertTrue(lines.toString(), lines.single { it.startsWith("t=0s ") }.contains(": DIRECT"))
            assertTrue(lines.toString(), lines.any { it.startsWith("Probe of ") })
            // "probe blob" is 10 bytes, which matches "fetched 10 bytes".
            assertTrue(lines.toString(), lines.last().startsWith("fetched 10 bytes"))
            assertEquals("probe blob", runBlocking { bw.iroh.getBlob(blob) }?.decodeToString())
        } finally {
            // The peer node is shut down even when a check above fails.
            runBlocking { peer.shutdown() }
        }
    }

    private fun lines(): List<String> = ShadowLog.getLogsForTag("DialProbe").map { it.msg }
}
