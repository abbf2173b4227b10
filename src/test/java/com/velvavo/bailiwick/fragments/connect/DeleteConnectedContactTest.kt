/*
 * Connects Ann with Bob, who runs in a second JVM, adds Cara by test introduction, stops Bob's
 * process, and then deletes Bob from his contact page. The database must keep no peer topic, no
 * pending introduction and no queued message for Bob, and the rotated keys must go to Cara alone.
 * The sync service is then restarted, and its log after the restart must not name Bob.
 */
package com.velvavo.bailiwick.fragments.connect

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import com.velvavo.bailiwick.services.GossipService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * Ann deletes Bob, connected from another app, from his contact page: his connection goes, the
 * rotated keys go only to Cara, who remains, and a restarted sync service does not subscribe to him.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeleteConnectedContactTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aDeletedContactLosesHisConnectionAndOurNewKeys() {
        val (activity, peer) = ConnectDriver.signUpAndConnect(tmp.root)
        val cara = ConnectDriver.contactByTestIntroduction(activity, "Cara").nodeId
        // Bob's JVM stops here, so everything after it runs in Ann's app alone.
        ConnectDriver.stop(peer, tmp.root)
        val db = Bailiwick.instance.db
        // Bob's node id is taken from the peer topic row that shows his name, before the delete
        // removes that row.
        val bob = AppDriver.offMain { db.peerTopicDao().withTopic().single { it.displayName == "Bob" }.nodeId }
        ContactDriver.postBy(bob, "Hi from Bob")
        ContactDriver.openContact(activity, "Bob")

        AppDriver.tap(activity, R.id.btn_delete)
        AppDriver.confirm()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment }
        AppDriver.offMain {
            assertNull(db.peerTopicDao().findByNodeId(bob))
            assertNull(db.pendingIntroductionDao().findByNodeId(bob))
            // Only update_key rows whose payload names a "manifest" count as rotated keys. If Bob
            // had got one too, the list would read [cara, bob] and the check would fail.
            val rotated = db.outboxDao().all().filter { it.type == "update_key" && it.payloadJson.contains("\"manifest\"") }
            assertEquals(listOf(cara), rotated.map { it.toNodeId })
            assertEquals(emptyList<Any>(), db.outboxDao().all().filter { it.toNodeId == bob })
        }

        // The count taken before the restart lets since() keep only the lines logged after it.
        val logs = ShadowLog.getLogsForTag("GossipService").size
        GossipService.instance!!.onDestroy()
        Robolectric.buildService(GossipService::class.java).create()
        val since = { ShadowLog.getLogsForTag("GossipService").drop(logs).map { it.msg } }
        AppDriver.waitUntil { "Sync started" in since() }
        // Any line that holds the first 12 characters of Bob's node id fails the check.
        assertEquals(emptyList<String>(), since().filter { it.contains(bob.take(12)) })
    }
}
