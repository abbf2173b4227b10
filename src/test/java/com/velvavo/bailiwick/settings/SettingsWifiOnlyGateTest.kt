/*
 * Runs the signed-up app's services until the sync logs "Sync started", then checks from a second
 * iroh node whether our blobs can be downloaded as the Wi-Fi only sync row is toggled. Two blobs
 * with different text are stored in our node. The peer gets its own temporary files directory for
 * its keys and store. After the first click, downloading one blob must give null; after the second
 * click, the other blob must arrive with its text. The peer is shut down in finally even when an
 * assertion fails.
 */
package com.velvavo.bailiwick.settings

import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.view.ViewGroup
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.storage.iroh.IrohWrapper
import com.velvavo.bailiwick.storage.keys.KeysProtocol
import com.velvavo.bailiwick.storage.publicchannel.PublicProtocol
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** Wi-Fi only sync, switched on in Settings on a metered link, stops the running sync serving our blobs; off again, it serves them. */
@RunWith(RobolectricTestRunner::class)
class SettingsWifiOnlyGateTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun wifiOnlyOnAMeteredLinkHoldsOurBlobsBack() {
        AppDriver.signUpToFeed()
        AppDriver.runStartedServices()
        // Waits on the GossipService log line, so the sync is running before the setting changes.
        AppDriver.waitUntil { ShadowLog.getLogsForTag("GossipService").any { it.msg == "Sync started" } }
        val app = RuntimeEnvironment.getApplication()
        // The gate only has effect on a metered link, so the test asserts this precondition rather
        // than setting it.
        assertTrue(app.getSystemService(ConnectivityManager::class.java)!!.isActiveNetworkMetered)
        val bw = Bailiwick.instance
        val held = runBlocking { bw.iroh.storeBlob("held back".toByteArray()) }
        val served = runBlocking { bw.iroh.storeBlob("served".toByteArray()) }
        val dir = tmp.newFolder("peer")
        // Overriding getFilesDir gives the peer's keyring and iroh node, both built on this
        // context, a files directory apart from the app's.
        val context = object : ContextWrapper(app) { override fun getFilesDir(): File = dir }
        val peer = runBlocking { IrohWrapper.create(context, KeysProtocol(Ed25519Keyring.create(context)) {}, PublicProtocol()) }
        try {
            val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            val rows = screen.findViewById<ViewGroup>(R.id.settings_container)!!
            // Finds the row by its title text rather than its position among the settings rows.
            val wifiOnly = (0 until rows.childCount).map { rows.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.txt_title)?.text == screen.getString(R.string.setting_wifi_only_sync) }
            wifiOnly.performClick()
            // Asks our node by its node id; null means it held the blob back.
            assertNull(runBlocking { peer.downloadBlob(held, bw.identity.nodeId) })
            wifiOnly.performClick()
            // The other blob must now arrive and decode to the text stored above.
            assertEquals("served", runBlocking { peer.downloadBlob(served, bw.identity.nodeId) }?.decodeToString())
        } finally {
            // Shuts the peer node even when an assertion above fails, so it does not outlive the
            // test.
            runBlocking { peer.shutdown() }
        }
    }
}
