package com.velvavo.bailiwick.fragments.connect

import com.velvavo.bailiwick.AppDriver
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Two apps connect: the first shows its QR invitation, the second (another JVM) scans and accepts
 * it, the keys go both ways once the first accepts the answer, and each lists the other.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConnectTwoAppsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun twoAppsConnectThroughAScannedQrCode() {
        val activity = AppDriver.signUpToFeed("Ann")
        AppDriver.runStartedServices()
        val peer = ConnectDriver.connectWithPeer(activity, tmp.root)
        ConnectDriver.stop(peer, tmp.root)
    }
}
