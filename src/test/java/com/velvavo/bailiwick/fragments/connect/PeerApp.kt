package com.velvavo.bailiwick.fragments.connect

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import java.io.File
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The second app of [ConnectDriver.connectWithPeer], run in a JVM of its own by [main]: signs up
 * as Bob, scans and accepts the QR invitation, and once both are connected reports the
 * pending introductions it gets until it is told to stop (files in the folder `peer.dir`).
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
        AppDriver.waitUntil(600_000) {
            val pending = AppDriver.offMain { Bailiwick.instance.db.pendingIntroductionDao().all() }
            File(dir, "pending").writeText(pending.joinToString("\n") { it.displayName })
            File(dir, "stop").exists()
        }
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
