/*
 * Builds a second node, Alice, inside the test, with her own keyring, iroh node and in-memory
 * database, and publishes one public post and a public-channel announcement from it. The signed-up
 * app then follows Alice's node id. The announcement bytes are handed straight to a
 * PublicManifestProcessor built from the app's own iroh node, database and downloader, instead of
 * waiting for them to arrive. The test passes once the post's text shows in the feed. Alice's iroh
 * node and database are shut in finally, so a failed wait still releases them.
 */
package com.velvavo.bailiwick.fragments.feed

import android.content.Context
import android.content.ContextWrapper
import androidx.room.Room
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.models.db.Follow
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.services.ConnectivitySource
import com.velvavo.bailiwick.services.PublicChannelState
import com.velvavo.bailiwick.services.PublicManifestProcessor
import com.velvavo.bailiwick.services.RefusedAnnouncements
import com.velvavo.bailiwick.services.SyncGate
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohWrapper
import com.velvavo.bailiwick.storage.keys.KeysProtocol
import com.velvavo.bailiwick.storage.publicchannel.PublicProtocol
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.workers.ContentDownloader
import com.velvavo.bailiwick.workers.ContentPublisher
import com.velvavo.bailiwick.workers.PostRemover
import com.velvavo.bailiwick.workers.PublicChannelPublisher
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A post that someone we follow publishes arrives, through sync, in the feed's list. */
@RunWith(RobolectricTestRunner::class)
class FeedSyncTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aFollowedChannelsPostShowsInTheFeed() {
        val activity = AppDriver.signUpToFeed()
        val app: Context = RuntimeEnvironment.getApplication()
        val dir = tmp.newFolder("alice")
        // Overriding getFilesDir points Alice's keyring and iroh node at a separate temporary
        // folder, so her files stay apart from the app's.
        val context = object : ContextWrapper(app) { override fun getFilesDir(): File = dir }
        val keyring = Ed25519Keyring.create(context)
        val owner = keyring.nodeId
        // Alice's iroh node gets the keys and public protocols, and the keys protocol's callback
        // does nothing.
        val iroh = runBlocking { IrohWrapper.create(context, KeysProtocol(keyring) {}, PublicProtocol()) }
        // Alice's rows live in an in-memory Room database with main-thread queries allowed, and
        // they are gone once it is closed.
        val db = Room.inMemoryDatabaseBuilder(app, BailiwickDatabase::class.java).allowMainThreadQueries().build()
        try {
            val announcement = runBlocking(Dispatchers.IO) {
                // The identity's id starts as null and is set from the value of insert, and the
                // post below uses it as its author.
                val identity = Identity(null, owner, "Alice", null).also { it.id = db.identityDao().insert(it) }
                val post = Post(authorId = identity.id, timestamp = System.currentTimeMillis(), text = "hello world", audience = Audience.PUBLIC)
                    .also { it.sign(keyring.signer(), emptyList()); it.id = db.postDao().insert(it) }
                // The post is published before the channel, and the channel's publish returns the
                // announcement; the !! fails the test if it returns null.
                ContentPublisher(iroh, db, keyring.signer()).publishPublicPost(post)
                val state = PublicChannelState(app.getSharedPreferences("alice", Context.MODE_PRIVATE))
                // The lambda returns 30 days in milliseconds: 30 × 24 × 3600 × 1000 =
                // 2,592,000,000.
                PublicChannelPublisher(iroh, db, keyring.signer(), state, { 30L * 24 * 3600 * 1000 }).publish()!!
            }

            val bw = Bailiwick.instance
            AppDriver.offMain {
                runBlocking {
                    // The follow of Alice's node id is stored before the announcement is
                    // processed.
                    bw.db.followDao().insert(Follow(owner, null, followedAt = System.currentTimeMillis()))
                    // The remover is built only so it can be passed into the ContentDownloader
                    // below.
                    val remover = PostRemover(bw.iroh, bw.db, BlobCache(bw.cacheDir), PostRemover.ownCircleCipher(bw.db))
                    // The SyncGate gets a lambda returning false and an unmetered connectivity
                    // source, and providers returns a list holding only its argument. The
                    // announcement is serialised with Gson and passed as bytes, as if it had been
                    // received.
                    PublicManifestProcessor(
                        bw.iroh, bw.db, ContentDownloader(bw.iroh, bw.db, remover, bw.identity.nodeId), bw.publicAnnouncements,
                        SyncGate({ false }, object : ConnectivitySource { override val isMetered = false }),
                        RefusedAnnouncements(app.getSharedPreferences("refused", Context.MODE_PRIVATE), "public"),
                        providers = { listOf(it) },
                    ).processAnnouncement(owner, GsonProvider.gson.toJson(announcement).toByteArray())
                }
            }
            // Polls the feed's list until Alice's post text appears.
            AppDriver.waitUntil { AppDriver.feedPosts(activity).any { it.text == "hello world" } }
        } finally {
            // Shutting down Alice's iroh node and closing her database in finally also runs when
            // the wait times out.
            runBlocking { iroh.shutdown() }
            db.close()
        }
    }
}
