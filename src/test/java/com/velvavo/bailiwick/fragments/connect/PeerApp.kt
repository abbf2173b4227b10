package com.velvavo.bailiwick.fragments.connect

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import com.velvavo.bailiwick.settings.Settings
import java.io.File
import java.nio.file.Files
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The second app of [ConnectDriver.connectWithPeer], run in a JVM of its own by [main]: signs up
 * as Bob, scans and accepts the QR invitation, and once both are connected reports the
 * pending introductions and the feed's posts it gets until it is told to stop (files in the folder
 * `peer.dir`). When the folder holds a list of `photos`, it first posts them from its feed's
 * composer. Told to by a file `delete Dan`, it deletes a contact, Dan, and says so in a post; by
 * a file `edit`, it edits the text of its photo post; by a file `delete`, it deletes that edited post.
 * Started again after its process was stopped, it reopens the app on its files.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PeerApp {
    @Test
    fun acceptTheInvitation() {
        val dir = File(System.getProperty("peer.dir"))
        // The app's files are kept in the folder, where the app started again finds them.
        val files = File(dir, "files")
        val again = !files.mkdir()
        RuntimeEnvironment.getApplication().dataDir.let { it.deleteRecursively(); Files.createSymbolicLink(it.toPath(), files.toPath()) }
        val activity = if (again) startAgain() else connect(dir)
        AppDriver.waitUntil(600_000) {
            if (File(dir, "delete Dan").delete()) deleteDan(activity)
            if (File(dir, "edit").delete()) AppDriver.edit(activity, "Photos from Bob", "Photos from Bob, edited")
            if (File(dir, "delete").delete()) AppDriver.delete(activity, "Photos from Bob, edited")
            val pending = AppDriver.offMain { Bailiwick.instance.db.pendingIntroductionDao().all() }
            File(dir, "pending").writeText(pending.joinToString("\n") { it.displayName })
            File(dir, "feed").writeText(AppDriver.feedPosts(activity).joinToString("\n") { it.text.orEmpty() })
            File(dir, "stop").exists()
        }
    }

    private fun connect(dir: File): BailiwickActivity {
        val activity = AppDriver.signUpToFeed("Bob")
        AppDriver.runStartedServices()
        ConnectDriver.open(activity, R.id.btn_conn_accept, R.id.acceptSubscriptionFragment)
        ConnectDriver.scan(activity, File(dir, "invitation.png"))
        ConnectDriver.allow(activity)
        AppDriver.waitUntil(300_000) { ConnectDriver.contacts() == listOf("Ann") }
        File(dir, "connected").createNewFile()
        AppDriver.tap(activity, R.id.btn_done)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment }
        File(dir, "photos").takeIf { it.exists() }?.let { postPhotos(activity, it.readLines().map(::File)) }
        return activity
    }

    /** Bob's app started again on the files his stopped process left: he posts to his circle and in public. */
    private fun startAgain(): BailiwickActivity {
        Settings.of(RuntimeEnvironment.getApplication()).publicExplainerShown = true
        val activity = AppDriver.launch().get()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment }
        AppDriver.runStartedServices()
        AppDriver.post(activity, "Bob is back")
        val public = activity.getString(R.string.public_filter)
        AppDriver.waitUntil { AppDriver.feedChip(activity, public) != null }
        AppDriver.feedChip(activity, public)!!.performClick()
        AppDriver.post(activity, "Bob in public")
        return activity
    }

    /** Bob makes Dan a contact and deletes him, which seals his posts anew under new keys; then he posts "Dan has gone". */
    private fun deleteDan(activity: BailiwickActivity) {
        ContactDriver.postBy(ConnectDriver.contactByTestIntroduction(activity, "Dan").nodeId, "Hi from Dan")
        ContactDriver.openContact(activity, "Dan")
        AppDriver.tap(activity, R.id.btn_delete)
        AppDriver.confirm()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment }
        AppDriver.post(activity, "Dan has gone")
    }

    private fun postPhotos(activity: BailiwickActivity, photos: List<File>) {
        val previews = activity.findViewById<RecyclerView>(R.id.list_photo_previews)!!
        photos.forEachIndexed { i, photo ->
            AppDriver.tap(activity, R.id.btn_add_image)
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            AppDriver.waitUntil { previews.adapter?.itemCount == i + 1 }
        }
        AppDriver.post(activity, "Photos from Bob")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(PeerApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
