package com.velvavo.bailiwick.fragments.connect

import android.app.Activity
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.client.android.Intents
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import com.velvavo.bailiwick.models.Introduction
import com.velvavo.bailiwick.settings.SettingsActivity
import com.velvavo.bailiwick.settings.SettingsDriver
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.keys.IntroducePayload
import com.velvavo.bailiwick.storage.keys.IntroducedPeer
import com.velvavo.bailiwick.testing.TestIntroductionReceiver
import java.io.File
import java.nio.file.Files
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Drives the connect screens: the hub, my QR code, the accept screen and its two inputs, the pending list. */
object ConnectDriver {

    /** From the feed's QR button to the connect hub, then through [button] to [destination]. */
    fun open(activity: BailiwickActivity, button: Int, destination: Int) {
        AppDriver.tap(activity, R.id.btn_add_subscription)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.connectFragment }
        AppDriver.tap(activity, button)
        AppDriver.waitUntil { AppDriver.destination(activity) == destination }
    }

    /** Shows my QR invitation, shares it as an image, and saves a picture of it as [file]. */
    fun myQrPicture(activity: BailiwickActivity, file: File): File {
        open(activity, R.id.btn_conn_request, R.id.subscribeFragment)
        AppDriver.waitUntil { activity.findViewById<ImageView>(R.id.img_qr_code)?.drawable is BitmapDrawable }
        AppDriver.tap(activity, R.id.btn_request)
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        check(send.type == "image/png" && send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java) != null)
        val qr = (activity.findViewById<ImageView>(R.id.img_qr_code)!!.drawable as BitmapDrawable).bitmap
        file.outputStream().use { qr.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** On the accept screen, picks [picture] from the images, as the picker answers. */
    fun pickPicture(activity: BailiwickActivity, picture: File) =
        answer(activity, R.id.btn_images, Intent().setData(Uri.fromFile(picture)))

    /** On the accept screen, scans the QR code in [picture], a picture of the code alone: the scanner answers with the text zxing reads off it. */
    fun scan(activity: BailiwickActivity, picture: File) {
        val qr = picture.inputStream().use { BitmapFactory.decodeStream(it) }
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true)).text
        answer(activity, R.id.btn_scan, Intent().putExtra(Intents.Scan.RESULT, text))
    }

    private fun answer(activity: BailiwickActivity, button: Int, result: Intent) {
        AppDriver.tap(activity, button)
        val asked = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, result)
    }

    /** Waits for the accept screen's dialog, allows, and waits until our keys went out. */
    fun allow(activity: BailiwickActivity) {
        AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        AppDriver.confirm()
        AppDriver.waitUntil { activity.findViewById<View>(R.id.layout_status)?.visibility == View.VISIBLE }
    }

    /** A new node's id, with its own key in a folder of its own. */
    fun newNode(name: String): Ed25519Keyring {
        val dir = Files.createTempDirectory(name).toFile()
        return Ed25519Keyring.create(object : ContextWrapper(RuntimeEnvironment.getApplication()) { override fun getFilesDir() = dir })
    }

    /** Makes [name] a contact we granted through the test-introduction broadcast and the accept screen; back on the feed. */
    fun contactByTestIntroduction(activity: BailiwickActivity, name: String): Ed25519Keyring {
        val node = newNode(name)
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(
            Intent(TestIntroductionReceiver.ACTION_TEST_INTRODUCTION).setPackage(app.packageName)
                .putExtra(TestIntroductionReceiver.EXTRA_INTRODUCTION, Introduction.create(node, name, emptyList()).encode())
        )
        open(activity, R.id.btn_conn_accept, R.id.acceptSubscriptionFragment)
        allow(activity)
        AppDriver.tap(activity, R.id.btn_done)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment }
        return node
    }

    /** [from], a contact, introduces to us each of [names], new nodes, as their introduce message does on arrival. */
    fun introducedBy(from: Ed25519Keyring, vararg names: String) = AppDriver.offMain {
        val others = names.map { IntroducedPeer(newNode(it).nodeId, it, emptyList(), UUID.randomUUID().toString()) }
        runBlocking { Bailiwick.instance.introductions.onIntroduce(from.nodeId, IntroducePayload("Meet them", others)) }
    }

    /** The pending list's row whose name reads [text]. */
    fun pendingRow(activity: BailiwickActivity, text: String): View? {
        val list = activity.findViewById<RecyclerView>(R.id.list_pending) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.txt_name)?.text?.toString() == text }
    }

    /**
     * Connects with a second app in its own JVM ([PeerApp], "Bob"), which scans my QR code (its
     * picture in [dir]); I accept its answer from the pending list. Returns the running peer.
     */
    fun connectWithPeer(activity: BailiwickActivity, dir: File): Process {
        myQrPicture(activity, File(dir, "invitation.png"))
        val peer = startPeer(dir)
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.waitUntil(300_000) {
            activity.findViewById<TextView>(R.id.btn_pending)?.text == activity.getString(R.string.pending_introductions_count, 1)
        }
        AppDriver.tap(activity, R.id.btn_pending)
        AppDriver.waitUntil { pendingRow(activity, "Bob") != null }
        pendingRow(activity, "Bob")!!.findViewById<View>(R.id.btn_accept)!!.performClick()
        AppDriver.waitUntil(120_000) { contacts() == listOf("Bob") && File(dir, "connected").exists() }
        return peer
    }

    /** Starts [PeerApp] in a JVM of its own on the folder [dir]; its output goes to `peer.log` there. */
    fun startPeer(dir: File): Process {
        val java = File(System.getProperty("java.home"), "bin/java").path
        return ProcessBuilder(
            java, "-Xmx1500m", "-Dpeer.dir=$dir", "-Drobolectric.usePreinstrumentedJars=false",
            "-Djava.io.tmpdir=${System.getProperty("java.io.tmpdir")}",
            "-Dmaven.repo.local=${System.getProperty("maven.repo.local")}",
            "-cp", System.getProperty("java.class.path"), PeerApp::class.java.name,
        ).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(File(dir, "peer.log"))).start()
    }

    /** Signs up as Ann, connects with [PeerApp] as [connectWithPeer] does, and comes back to the feed. */
    fun signUpAndConnect(dir: File): Pair<BailiwickActivity, Process> {
        val activity = AppDriver.signUpToFeed("Ann")
        AppDriver.runStartedServices()
        val peer = connectWithPeer(activity, dir)
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        return activity to peer
    }

    /** Asks the peer to stop and waits until it has, successfully. */
    fun stop(peer: Process, dir: File) {
        File(dir, "stop").createNewFile()
        check(peer.waitFor(60, TimeUnit.SECONDS) && peer.exitValue() == 0) { File(dir, "peer.log").readText() }
    }

    /** Two pictures, listed in `photos` in [dir]: [PeerApp] posts them once connected, as "Photos from Bob". */
    fun photosForPeer(dir: File) {
        val photos = listOf(Color.RED, Color.BLUE).map { color ->
            File(dir, "photo$color.png").apply {
                outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        File(dir, "photos").writeText(photos.joinToString("\n") { it.path })
    }

    /** Whether the feed shows both photos of Bob's post, which reads [text]. */
    fun bobsPhotosShown(activity: BailiwickActivity, text: String = "Photos from Bob"): Boolean =
        bobsPhotos(activity, text).let { it.size == 2 && it.all(::shown) }

    /** The blobs the file rows on this device name. */
    fun photoBlobs(): List<BlobHash> = AppDriver.offMain { Bailiwick.instance.db.postFileDao().all().map { it.blobHash } }

    /** Whether [blob] is in this device's blob cache or store. */
    fun held(blob: BlobHash): Boolean = Bailiwick.instance.let {
        File(it.cacheDir, blob.value).exists() || AppDriver.offMain { runBlocking { it.iroh.hasBlob(blob) } }
    }

    /** The bytes fetched photos take on this device: each cached file, and its sealed blob while the store holds it. */
    private fun heldPhotoBytes(): Long = AppDriver.offMain {
        Bailiwick.instance.run {
            db.postFileDao().all().filter { it.cached }.distinctBy { it.blobHash }.sumOf {
                File(cacheDir, it.blobHash.value).length() + (runBlocking { iroh.blobSize(it.blobHash) } ?: 0L)
            }
        }
    }

    /**
     * Clears the cache in Settings once storage used counts what Bob's photos take on this device,
     * and the freed size is that; back on the feed they are not on this device, and a tap on the
     * first and Download bring it back from Bob.
     */
    fun clearCacheAndDownloadAgain(activity: BailiwickActivity) {
        AppDriver.feedMenu(activity, R.id.action_settings)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val zero = Formatter.formatShortFileSize(settings, 0)
        val held = Formatter.formatShortFileSize(settings, heldPhotoBytes())
        AppDriver.waitUntil { storageUsed(settings) == held }
        SettingsDriver.row(settings, R.string.setting_clear_cache).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.waitUntil { storageUsed(settings) == zero }
        check(ShadowToast.getTextOfLatestToast() == settings.getString(R.string.setting_clear_cache_done, held)) { ShadowToast.getTextOfLatestToast() }
        // Back on the feed, by way of Bob's profile, the rows are drawn anew.
        ContactDriver.openProfile(activity, "Bob", "Photos from Bob")
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.waitUntil { bobsPhotos(activity).size == 2 && bobsPhotos(activity).none(::shown) }

        bobsPhotos(activity)[0].performClick()
        AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        AppDriver.confirm()
        AppDriver.waitUntil(60_000) { bobsPhotos(activity).firstOrNull()?.let(::shown) == true }
    }

    /** The photo tiles of Bob's post, which reads [text], in the feed. */
    private fun bobsPhotos(activity: BailiwickActivity, text: String = "Photos from Bob"): List<View> {
        val grid = AppDriver.feedRow(activity, text)?.findViewById<RecyclerView>(R.id.grid_photos) ?: return emptyList()
        return (0 until grid.childCount).map { grid.getChildAt(it) }
    }

    private fun shown(tile: View): Boolean =
        tile.findViewById<View>(R.id.txt_evicted)!!.visibility == View.GONE && tile.findViewById<ImageView>(R.id.img_photo)!!.drawable != null

    private fun storageUsed(settings: SettingsActivity): String =
        SettingsDriver.row(settings, R.string.setting_storage_usage).findViewById<TextView>(R.id.txt_value)?.text?.toString().orEmpty()

    /** The names of the contacts who granted us their keys and whom we granted ours. */
    fun contacts(): List<String?> = AppDriver.offMain {
        Bailiwick.instance.db.peerTopicDao().withTopic().filter { it.grantedByUs }.map { it.displayName }
    }
}
