package com.velvavo.bailiwick.fragments.connect

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.services.GossipService
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Sync mends itself after a restart: once Ann's sync service is destroyed and created again, her
 * new post reaches Bob (another app); once Bob's app process is stopped, Ann's sync service
 * started again while he is away and his app started again on its files, his new posts, to his
 * circle and on the public channel Ann follows, reach her feed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SyncAfterRestartTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun postsGetThroughAfterARestart() {
        val (activity, peer) = ConnectDriver.signUpAndConnect(tmp.root)
        // Started again, the service also follows the public channel of Bob, now a contact.
        GossipService.instance!!.onDestroy()
        Robolectric.buildService(GossipService::class.java).create()
        AppDriver.post(activity, "Ann after restart")
        val feed = File(tmp.root, "feed")
        AppDriver.waitUntil(60_000) { feed.exists() && "Ann after restart" in feed.readLines() }

        peer.destroy()
        peer.waitFor()
        // Started while Bob is away, the service keeps asking him to join until he is back.
        GossipService.instance!!.onDestroy()
        Robolectric.buildService(GossipService::class.java).create()
        val again = ConnectDriver.startPeer(tmp.root)
        AppDriver.waitUntil(300_000) {
            AppDriver.feedPosts(activity).map { it.text }.containsAll(listOf("Bob is back", "Bob in public"))
        }
        ConnectDriver.stop(again, tmp.root)
    }
}
