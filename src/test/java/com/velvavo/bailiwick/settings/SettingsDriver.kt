package com.velvavo.bailiwick.settings

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.models.iroh.ManifestCrypto
import com.velvavo.bailiwick.models.iroh.UserManifest
import com.velvavo.bailiwick.storage.BlobHash
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** Settings rows, and the manifests the running sync publishes, opened with our own keys. */
object SettingsDriver {

    /** The settings row titled [title]. */
    fun row(screen: Activity, title: Int): View {
        val container = screen.findViewById<ViewGroup>(R.id.settings_container)!!
        return (0 until container.childCount).map { container.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.txt_title)?.text?.toString() == screen.getString(title)
        }
    }

    private fun publishLogs() = ShadowLog.getLogsForTag("GossipService").map { it.msg }.filter { it.startsWith("Published manifest") }

    /** How many manifests the sync has published. */
    fun published(): Int = publishLogs().size

    /** The user manifest published last, as a contact holding our manifest key reads it. */
    fun lastManifest(): UserManifest = runBlocking {
        val bw = Bailiwick.instance
        val hash = BlobHash(publishLogs().last().substringAfter(": ").substringBefore(" "))
        val key = Ed25519Keyring.getOrCreateManifestKey(RuntimeEnvironment.getApplication())
        ManifestCrypto.openUserManifest(bw.iroh.getBlob(hash)!!, key, bw.identity.nodeId)!!
    }
}
