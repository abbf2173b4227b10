/*
 * Tests content sync between two real iroh nodes that talk over loopback. Each node has its own
 * keyring, temp folder and in-memory Room database. In the first test Alice signs and publishes
 * posts to two circles, plus a reaction and a tag in one of them. She seals one manifest per
 * circle and a user manifest listing both, then signs an announcement. Bob holds only the first
 * circle's key. On a metered link he stores nothing, and after the link frees up and
 * processBacklog runs, he has exactly that circle's content. The second test publishes a public
 * post through the public channel and has a follower's PublicManifestProcessor store it. Every
 * node built is kept in a list so tearDown can close it.
 */
package com.velvavo.bailiwick.services

import android.content.Context
import android.content.ContextWrapper
import androidx.room.Room
import com.velvavo.bailiwick.ciphers.AesGcmEncryptor
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.models.db.ContactKey
import com.velvavo.bailiwick.models.db.Follow
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.Reaction
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohTag
import com.velvavo.bailiwick.models.iroh.ManifestAnnouncement
import com.velvavo.bailiwick.models.iroh.ManifestCrypto
import com.velvavo.bailiwick.models.iroh.ManifestUtils
import com.velvavo.bailiwick.models.iroh.PostEntry
import com.velvavo.bailiwick.models.iroh.ReactionEntry
import com.velvavo.bailiwick.models.iroh.TagEntry
import com.velvavo.bailiwick.models.iroh.UserManifest
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohWrapper
import com.velvavo.bailiwick.storage.publicchannel.PublicAnnouncementStore
import com.velvavo.bailiwick.storage.keys.KeysProtocol
import com.velvavo.bailiwick.storage.publicchannel.PublicProtocol
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.workers.ContentDownloader
import com.velvavo.bailiwick.workers.ContentPublisher
import com.velvavo.bailiwick.workers.PostRemover
import com.velvavo.bailiwick.workers.PublicChannelPublisher
import java.io.File
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Two nodes on loopback: what one publishes in a circle the other is in reaches the other's
 * database through its manifest processor, decrypted, once Wi-Fi only sync lets it download; what it
 * publishes in another circle does not;
 * a public post reaches a follower through the public manifest processor.
 */
@RunWith(RobolectricTestRunner::class)
class ManifestSyncTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Each node built is added here so tearDown can shut down its iroh node and close its database
     * even when a test fails.
     */
    private val nodes = mutableListOf<Node>()

    private class Node(val keyring: Ed25519Keyring, val iroh: IrohWrapper, val db: BailiwickDatabase, val dir: File)

    /**
     * The ContextWrapper points files dir at the node's own folder, so the two keyrings and iroh
     * stores don't share files. allowMainThreadQueries is set because the tests call the DAOs from
     * runBlocking on the test thread.
     */
    private fun node(name: String): Node = runBlocking {
        val dir = tmp.newFolder(name)
        val context = object : ContextWrapper(app) {
            override fun getFilesDir(): File = dir
        }
        val keyring = Ed25519Keyring.create(context)
        val iroh = IrohWrapper.create(context, KeysProtocol(keyring) {}, PublicProtocol())
        val db = Room.inMemoryDatabaseBuilder(app, BailiwickDatabase::class.java).allowMainThreadQueries().build()
        Node(keyring, iroh, db, dir).also { nodes += it }
    }

    @After
    fun tearDown() = runBlocking {
        // Each node's iroh node is shut down and its database closed, in the order they were
        // built.
        nodes.forEach { it.iroh.shutdown(); it.db.close() }
    }

    @Test
    fun aContactsCircleContentArrivesDecryptedAndAnotherCirclesDoesNot() = runBlocking {
        val alice = node("alice")
        val bob = node("bob")
        val author = alice.keyring.nodeId
        val signer = alice.keyring.signer()
        // Fixed 32-byte keys that differ from one another. One is for Bob's circle, one for a
        // circle Bob has no key for, and one for the user manifest.
        val bobsCircle = ByteArray(32) { 1 }
        val otherCircle = ByteArray(32) { 2 }
        val manifestKey = ByteArray(32) { 3 }
        val now = System.currentTimeMillis()

        // Alice publishes a post to each circle, a reaction and a tag in Bob's, and her manifest.
        val identity = Identity(null, author, "Alice", null).also { it.id = alice.db.identityDao().insert(it) }
        // The identity is published first because its hash goes into every circle manifest and
        // into the user manifest.
        val publisher = ContentPublisher(alice.iroh, alice.db, signer)
        val identityHash = publisher.publishIdentity(identity)
        fun post(text: String) = Post(authorId = identity.id, timestamp = now, text = text).also {
            it.sign(signer, emptyList())
            it.id = alice.db.postDao().insert(it)
        }
        val shared = post("for Bob")
        val hidden = post("not for Bob")
        // Circle ids 1 and 2 go with the two keys. Bob's ContactKey is later stored under "1" to
        // match Bob's circle.
        val sharedHash = publisher.publishPost(shared, 1, AesGcmEncryptor(bobsCircle))
        val hiddenHash = publisher.publishPost(hidden, 2, AesGcmEncryptor(otherCircle))
        // The reaction belongs to circle 1 and is encrypted with Bob's circle key, so Bob can read
        // it.
        val reaction = Reaction(shared.uid, author, author, "👍", now, "", null, circleId = 1)
            .also { it.id = alice.db.reactionDao().insert(it) }
        val reactionHash = publisher.publishReaction(reaction, AesGcmEncryptor(bobsCircle))
        // The tag is built unsigned. Then it is copied with a signature over its circle signing
        // bytes, and the !! asserts that those bytes exist for the CIRCLE audience.
        val tag = IrohTag(shared.uid, author, author, "cats", now)
            .let { it.copy(signature = signer.signToString(it.signingBytes(Audience.CIRCLE)!!)) }
        // The tag is stored as JSON encrypted with Bob's circle key, without going through a
        // publisher method.
        val tagHash = alice.iroh.storeBlob(AesGcmEncryptor(bobsCircle).encrypt(GsonProvider.gson.toJson(tag).toByteArray()))
        // Builds a circle manifest with Alice's identity hash, signs it, seals it with the given
        // circle key, stores it and returns its hash.
        suspend fun circle(posts: List<PostEntry>, reactions: List<ReactionEntry>, tags: List<TagEntry>, key: ByteArray) =
            alice.iroh.storeBlob(ManifestCrypto.sealCircleManifest(
                ManifestUtils.buildCircleManifest(posts, reactions, tags, identityHash = identityHash, now = now).signed(signer),
                AesGcmEncryptor(key),
            ))
        // Bob's circle lists the shared post, the reaction and the tag. The other circle lists
        // only the hidden post.
        val circles = listOf(
            circle(listOf(PostEntry(sharedHash, now)), listOf(ReactionEntry(reactionHash, sharedHash, now)), listOf(TagEntry(tagHash, now)), bobsCircle),
            circle(listOf(PostEntry(hiddenHash, now)), emptyList(), emptyList(), otherCircle),
        )
        // The user manifest has sequence 1, lists both circle hashes, is signed, and is sealed
        // with the manifest key Bob will hold.
        val manifest = UserManifest(1, identityHash, circles).signed(signer)
        val manifestHash = alice.iroh.storeBlob(ManifestCrypto.sealUserManifest(manifest, manifestKey))
        // The announcement signs the manifest hash together with sequence 1. The final assertion
        // expects Bob to record that sequence.
        val announcement = ManifestAnnouncement(
            manifestHash = manifestHash,
            sequence = 1,
            signature = signer.signToString(ManifestAnnouncement.signingBytes(manifestHash, 1)),
        )

        // Bob holds Alice's manifest key and the key of the circle she put him in.
        bob.db.peerTopicDao().upsert(PeerTopic(author, NodeIdCodec.decode(author), ByteArray(32), emptyList(), manifestKey = manifestKey))
        // Bob is given only circle 1's key, as Base64 text, after the PeerTopic that holds Alice's
        // manifest key.
        bob.db.contactKeyDao().insert(ContactKey(author, "1", Base64.getEncoder().encodeToString(bobsCircle)))
        val remover = PostRemover(bob.iroh, bob.db, BlobCache(File(bob.dir, "blobs")), PostRemover.ownCircleCipher(bob.db))
        // The ConnectivitySource getter reads this var on every call, so setting it to false
        // changes what the gate sees from then on.
        var metered = true
        val processor = ManifestProcessor(
            bob.iroh, bob.db, ContentDownloader(bob.iroh, bob.db, remover, bob.keyring.nodeId),
            SyncGate({ true }, object : ConnectivitySource { override val isMetered get() = metered }),
            RefusedAnnouncements(app.getSharedPreferences("refused", Context.MODE_PRIVATE), "test"),
            providers = { listOf(it) },
        )
        // Wi-Fi only sync on a metered link holds the announcement back until downloads may happen.
        processor.processAnnouncement(author, GsonProvider.gson.toJson(announcement).toByteArray())
        // On the metered link nothing is stored yet.
        assertNull(bob.db.postDao().findByOwnerAndUid(author, shared.uid))
        metered = false
        // With the link no longer metered, processBacklog handles the announcement that was held
        // back.
        processor.processBacklog()

        assertEquals("for Bob", bob.db.postDao().findByOwnerAndUid(author, shared.uid)?.text)
        // The hidden post stays absent because Bob has no key for circle 2.
        assertNull(bob.db.postDao().findByOwnerAndUid(author, hidden.uid))
        assertNotNull(bob.db.reactionDao().findAny(author, shared.uid, author, "👍"))
        assertNotNull(bob.db.tagDao().findAny(author, shared.uid, author, "cats"))
        // After processing, Bob's PeerTopic for Alice holds the announcement's sequence, 1.
        assertEquals(1L, bob.db.peerTopicDao().findByNodeId(author)?.lastKnownSequence)
    }

    @Test
    fun aPublicPostReachesAFollowerThroughThePublicChannel() = runBlocking {
        val alice = node("alice")
        val bob = node("bob")
        val owner = alice.keyring.nodeId
        val signer = alice.keyring.signer()
        val now = System.currentTimeMillis()

        val identity = Identity(null, owner, "Alice", null).also { it.id = alice.db.identityDao().insert(it) }
        // The post's audience is PUBLIC, which makes it go through the public channel rather than
        // a circle.
        val post = Post(authorId = identity.id, timestamp = now, text = "hello world", audience = Audience.PUBLIC).also {
            it.sign(signer, emptyList())
            it.id = alice.db.postDao().insert(it)
        }
        ContentPublisher(alice.iroh, alice.db, signer).publishPublicPost(post)
        // Alice's and Bob's channel states use separate preference files, "alice" and "bob", so
        // they share nothing.
        val state = PublicChannelState(app.getSharedPreferences("alice", Context.MODE_PRIVATE))
        // The lambda gives 30L * 24 * 3600 * 1000 = 2,592,000,000 ms, thirty days. The !! asserts
        // that publish returned an announcement.
        val announcement = PublicChannelPublisher(alice.iroh, alice.db, signer, state, { 30L * 24 * 3600 * 1000 }).publish()!!

        // Bob follows Alice before the announcement arrives. After processing, the follow is
        // expected to carry her identity name.
        bob.db.followDao().insert(Follow(owner, null, followedAt = now))
        // The store is built from Bob's node id, his own channel state, and his follow and peer
        // topic DAOs.
        val store = PublicAnnouncementStore(
            bob.keyring.nodeId, PublicChannelState(app.getSharedPreferences("bob", Context.MODE_PRIVATE)),
            bob.db.followDao(), bob.db.peerTopicDao(),
        )
        val remover = PostRemover(bob.iroh, bob.db, BlobCache(File(bob.dir, "blobs")), PostRemover.ownCircleCipher(bob.db))
        // Unlike the circle test, this gate is not Wi-Fi only and the link is not metered, so the
        // announcement is handled at once.
        PublicManifestProcessor(
            bob.iroh, bob.db, ContentDownloader(bob.iroh, bob.db, remover, bob.keyring.nodeId), store,
            SyncGate({ false }, object : ConnectivitySource { override val isMetered = false }),
            RefusedAnnouncements(app.getSharedPreferences("refused", Context.MODE_PRIVATE), "public"),
            providers = { listOf(it) },
        ).processAnnouncement(owner, GsonProvider.gson.toJson(announcement).toByteArray())

        // The received post must keep both its text and its PUBLIC audience.
        val received = bob.db.postDao().findByOwnerAndUid(owner, post.uid)
        assertEquals("hello world", received?.text)
        assertEquals(Audience.PUBLIC, received?.audience)
        assertEquals("Alice", bob.db.followDao().find(owner)?.displayName)
    }
}
