package com.velvavo.bailiwick.fragments.connect

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The second app of [ConnectDriver.connectWithPeer], run in a JVM of its own by [main]: signs up
 * as Bob, scans and accepts the QR invitation, and once both are connected reports the
 * pending introductions it gets and the texts its feed shows until it is told to stop (files in
 * the folder `peer.dir`). When the folder holds a list of `photos`, it first posts them from its
 * feed's composer.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PeerApp {
    @Test
    fun acceptTheInvitation() {
        val dir = File(System.getProperty("peer.dir"))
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
        AppDriver.waitUntil(600_000) {
            val pending = AppDriver.offMain { Bailiwick.instance.db.pendingIntroductionDao().all() }
            File(dir, "pending").writeText(pending.joinToString("\n") { it.displayName })
            File(dir, "feed").writeText(AppDriver.feedPosts(activity).joinToString("\n") { it.text })
            File(dir, "stop").exists()
        }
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
