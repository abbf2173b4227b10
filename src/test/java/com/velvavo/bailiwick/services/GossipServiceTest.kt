/*
 * Signs Alice up in the app's own singleton, then stores and publishes one post in her only
 * circle. It then creates GossipService, which announces on her topic. A second node for Bob gets
 * its own folder, keyring, iroh node and in-memory database, plus Alice's topic, manifest and
 * circle keys, and subscribes to her topic. The first gossip message Bob gets is passed to a
 * ManifestProcessor, after which the post must be in Bob's database with its plain text. The
 * finally block stops the service, closes Bob's node and closes his database whether the assertion
 * passes or not.
 */
package com.velvavo.bailiwick.services

import android.content.Context
import android.content.ContextWrapper
import androidx.room.Room
import com.velvavo.bailiwick.BailiwickInit
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.ciphers.RsaWithAesEncryptor
import com.velvavo.bailiwick.crypto.EncryptorFactory
import com.velvavo.bailiwick.models.db.CirclePost
import com.velvavo.bailiwick.models.db.ContactKey
import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.storage.SignUp
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.gossip.GossipMessageHandler
import com.velvavo.bailiwick.storage.gossip.GossipWrapper
import com.velvavo.bailiwick.storage.iroh.IrohWrapper
import com.velvavo.bailiwick.storage.keys.KeysProtocol
import com.velvavo.bailiwick.storage.publicchannel.PublicProtocol
import com.velvavo.bailiwick.workers.ContentDownloader
import com.velvavo.bailiwick.workers.ContentPublisher
import com.velvavo.bailiwick.workers.PostRemover
import java.io.File
import java.util.Base64
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The running app publishes through its GossipService: a contact that listens on our topic gets
 * the announcement over loopback gossip and, holding our keys, our circle post decrypted.
 */
@RunWith(RobolectricTestRunner::class)
class GossipServiceTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aPostInOurCircleReachesAContactThroughTheService() {
        val app: Context = RuntimeEnvironment.getApplication()
        // ensure returns the app's singleton. Its node id is Alice's id, used as author, topic
        // peer and key owner below.
        val bw = runBlocking { BailiwickInit.ensure(app) }
        val me = bw.identity.nodeId
        // The setup runs on Dispatchers.IO and returns the circle id and the post as a pair for
        // the Bob side to use.
        val (circleId, post) = runBlocking(Dispatchers.IO) {
            val identity = SignUp.createAccount(
                bw.db, app.filesDir.toPath(), RsaWithAesEncryptor(bw.keyring.privateKey, bw.keyring.publicKey), me, "Alice", null,
            )
            // single() asserts that sign-up made exactly one circle; the post goes into it.
            val circleId = bw.db.circleDao().all().single().id
            val post = Post(authorId = identity.id, timestamp = System.currentTimeMillis(), text = "hello contacts").also {
                it.sign(bw.identity.signer(), emptyList())
                it.id = bw.db.postDao().insert(it)
                bw.db.circlePostDao().insert(CirclePost(circleId, it.id))
            }
            // The encryptor is built from the key stored for this circle, the same bytes Bob is
            // given below.
            ContentPublisher(bw.iroh, bw.db, bw.identity.signer())
                .publishPost(post, circleId, EncryptorFactory.forCircle(bw.db.keyDao(), circleId))
            circleId to post
        }
        // Android creates the service on the main thread; it then publishes our manifest on our topic.
        val service = Robolectric.buildService(GossipService::class.java).create()

        // A contact's node, holding the keys a key exchange would have given it, joins our topic.
        val dir = tmp.newFolder("bob")
        // Overriding getFilesDir gives Bob's keyring and node their own folder, apart from the
        // app's files dir that Alice's keys use.
        val bobContext = object : ContextWrapper(app) { override fun getFilesDir(): File = dir }
        val bobKeys = Ed25519Keyring.create(bobContext)
        val bob = runBlocking { IrohWrapper.create(bobContext, KeysProtocol(bobKeys) {}, PublicProtocol()) }
        // Bob's database is a fresh in-memory Room database, so nothing of Alice's tables is
        // visible to him.
        val bobDb = Room.inMemoryDatabaseBuilder(app, BailiwickDatabase::class.java).build()
        try {
            runBlocking(Dispatchers.IO) {
                // The PeerTopic records Alice's id in both forms along with the app's topic and
                // manifest keys, as a key exchange would leave them.
                bobDb.peerTopicDao().upsert(PeerTopic(
                    me, NodeIdCodec.decode(me), Ed25519Keyring.getOrCreateTopicKey(app), emptyList(),
                    manifestKey = Ed25519Keyring.getOrCreateManifestKey(app),
                ))
                val circleKey = EncryptorFactory.circleKeyBytes(bw.db.keyDao(), circleId)
                // The circle key is stored as Base64 text under the circle id as a string.
                bobDb.contactKeyDao().insert(ContactKey(me, circleId.toString(), Base64.getEncoder().encodeToString(circleKey)))
                val announcement = CompletableDeferred<ByteArray>()
                // The subscription names only Alice's node as a peer. The handler completes the
                // deferred with the first message, and any later complete call is ignored.
                GossipWrapper(bob.getGossip()).subscribe(Ed25519Keyring.getOrCreateTopicKey(app), listOf(me.value), object : GossipMessageHandler {
                    override suspend fun onMessage(senderId: String, content: ByteArray) {
                        announcement.complete(content)
                    }
                })
                val remover = PostRemover(bob, bobDb, BlobCache(dir), PostRemover.ownCircleCipher(bobDb))
                // The gate's first function returns false and the link is not metered, so nothing
                // holds the download back. The providers function returns just the id it is given.
                ManifestProcessor(
                    bob, bobDb, ContentDownloader(bob, bobDb, remover, bobKeys.nodeId),
                    SyncGate({ false }, object : ConnectivitySource { override val isMetered = false }),
                    RefusedAnnouncements(app.getSharedPreferences("refused", Context.MODE_PRIVATE), "test"),
                    providers = { listOf(it) },
                ).processAnnouncement(me, withTimeout(30_000) { announcement.await() })

                // The post is looked up by Alice's node id and the post's uid. A null result fails
                // the test the same way as wrong text.
                assertEquals("hello contacts", bobDb.postDao().findByOwnerAndUid(me, post.uid)?.text)
            }
        } finally {
            // Destroying the service runs its teardown before Bob's node and database are closed.
            service.destroy()
            runBlocking { bob.shutdown() }
            bobDb.close()
        }
    }
}
