/*
 * Builds the app-wide Bailiwick object and hands its parts to Bailiwick.init, with ensure
 * serializing callers and returning the existing instance once one exists. The build first creates
 * the identity keyring and the iroh node, then the device keyring, database and network layer,
 * then the introduction and circle-key managers and the public announcement store. The key
 * exchange dispatcher and the two managers need each other, so they are held in nullable vars that
 * lambdas read when invoked. Each of those lambdas only works after the assignment it reads has
 * run.
 */
package com.velvavo.bailiwick

import android.content.Context
import android.util.Log
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.ciphers.RsaWithAesEncryptor
import com.velvavo.bailiwick.models.db.PendingIntroduction
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.services.PublicChannelState
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.storage.BailiwickNetworkImpl
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.getBailiwickDb
import com.velvavo.bailiwick.storage.iroh.IrohWrapper
import com.velvavo.bailiwick.storage.keys.CircleKeyHooks
import com.velvavo.bailiwick.storage.keys.CircleKeyManager
import com.velvavo.bailiwick.storage.keys.IntroductionHooks
import com.velvavo.bailiwick.storage.keys.IntroductionManager
import com.velvavo.bailiwick.storage.keys.KeyExchangeDispatcher
import com.velvavo.bailiwick.storage.keys.KeysProtocol
import com.velvavo.bailiwick.storage.keys.OutboxWorker
import com.velvavo.bailiwick.storage.keys.OwnKeys
import com.velvavo.bailiwick.storage.publicchannel.PublicAnnouncementStore
import com.velvavo.bailiwick.storage.publicchannel.PublicCatchUpServer
import com.velvavo.bailiwick.storage.publicchannel.PublicProtocol
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.NotificationHelper
import com.velvavo.bailiwick.workers.LostAttachments
import com.velvavo.bailiwick.workers.PostRemover
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object BailiwickInit {
    private const val TAG = "BailiwickInit"
    /**
     * Held for the whole check-and-build, so a second concurrent caller waits, then sees
     * isInitialized and gets the same instance instead of building again.
     */
    private val mutex = Mutex()

    suspend fun ensure(context: Context): Bailiwick = mutex.withLock {
        if (Bailiwick.isInitialized) {
            return@withLock Bailiwick.instance
        }
        // Uses the application context so the long-lived components built here hold it rather than
        // an activity's context.
        withContext(Dispatchers.Default) {
            build(context.applicationContext)
        }
    }

    internal suspend fun build(context: Context): Bailiwick {
        Log.i(TAG, "Starting Bailiwick initialization...")
        // Declared before KeysProtocol so its message handler can capture it; a key message
        // arriving before the assignment below throws "Key exchange not ready".
        var keyExchangeDispatcher: KeyExchangeDispatcher? = null

        // Identity key and the protocols that ride on the node.
        val keyRing = Ed25519Keyring.create(context)
        val keysProtocol = KeysProtocol(keyRing) { message ->
            checkNotNull(keyExchangeDispatcher) { "Key exchange not ready" }.handle(message)
        }
        val publicProtocol = PublicProtocol()
        // The node is created with both protocols; the public protocol's server is attached only
        // near the end of the build.
        val node = IrohWrapper.create(context, keysProtocol, publicProtocol)
        Logs.d(TAG, "Iroh initialized")

        // Device keyring; its key pair backs the keystore cipher.
        val keyring = DeviceKeyring.create(context)
        Logs.d(TAG, "Keyring initialized")

        // The identity key and the iroh node key must be the same key.
        check(keyRing.nodeId == node.nodeId()) {
            "Identity key does not match the Iroh node key (${keyRing.nodeId} vs ${node.nodeId()})"
        }

        val db = getBailiwickDb(context)
        Logs.d(TAG, "Database initialized")

        // Both stay null until their constructors run below. The dispatcher's providers and
        // ownKeysProvider read whatever value they hold at call time.
        var introManager: IntroductionManager? = null
        var circleKeyMgr: CircleKeyManager? = null

        val addToAddressBook: suspend (NodeId, List<String>) -> Unit = { remoteNodeId, addresses ->
            val httpAddr = addresses.firstOrNull { it.startsWith("http") }
            val otherAddrs = addresses.filter { !it.startsWith("http") }
            if (httpAddr != null || otherAddrs.isNotEmpty()) {
                node.addPeerAddresses(remoteNodeId, httpAddr, otherAddrs)
            }
        }

        keyExchangeDispatcher = KeyExchangeDispatcher(
            peerTopicDao = db.peerTopicDao(),
            codec = keysProtocol.codec,
            introductionManagerProvider = { introManager },
            circleKeyManagerProvider = { circleKeyMgr },
            addPeerAddresses = addToAddressBook
        )

        // One outbox is the key sender for both the introduction and circle-key managers.
        val outbox = OutboxWorker(db, keysProtocol)

        val netImpl =
            BailiwickNetworkImpl(
                db,
                node.nodeId(),
                context.filesDir.toPath(),
                null,
            )
        Logs.d(TAG, "Network layer initialized")

        val introFilesDir = context.filesDir.toPath()

        // Every gossip call goes through getInstance()?, so it is silently skipped while no
        // GossipService instance exists. nowPulled instead goes through requestRevisit with the
        // context.
        val introHooks = object : IntroductionHooks {
            override suspend fun addPeerAddresses(nodeId: NodeId, addresses: List<String>) =
                addToAddressBook(nodeId, addresses)

            override fun subscribeToPeer(nodeId: NodeId, topicKey: ByteArray) {
                GossipService.getInstance()?.subscribeToNewPeer(nodeId, topicKey)
            }

            override fun unsubscribeFromPeer(nodeId: NodeId) {
                GossipService.getInstance()?.unsubscribeFromPeer(nodeId)
            }

            override fun nowPulled(nodeId: NodeId) {
                GossipService.requestRevisit(context, nodeId)
            }

            override fun onNewPending(pending: PendingIntroduction) {
                NotificationHelper.onPendingIntroduction(context, pending)
            }
        }
        // ownKeysProvider builds a fresh OwnKeys on every call. A null circle list falls back to
        // defaultGrantCircles over the network layer's circles. Each circle key is ensured before
        // it is read, and the call fails with "circle keys not ready" if the circle-key manager is
        // still unassigned.
        introManager = IntroductionManager(
            db = db,
            keyRing = keyRing,
            keySender = outbox,
            hooks = introHooks,
            ownKeysProvider = { circlesForIntro ->
                val me = netImpl.me
                val circleIds = circlesForIntro ?: IntroductionManager.defaultGrantCircles(netImpl.circles)
                val circleKeys = checkNotNull(circleKeyMgr) { "circle keys not ready" }
                OwnKeys(
                    me = me.name,
                    addresses = node.getNodeAddresses(),
                    topicKey = Ed25519Keyring.getOrCreateTopicKey(context),
                    manifestKey = Ed25519Keyring.getOrCreateManifestKey(context),
                    circles = circleIds.map { circleId ->
                        circleKeys.ensureCircleKey(circleId)
                        circleId to circleKeys.circleKey(circleId)
                    }
                )
            }
        )

        val blobDir = context.filesDir.resolve("blobs")
        // mkdirs creates missing parents and does nothing if the directory already exists.
        blobDir.mkdirs()

        Settings.of(context)

        // Removal of posts whose attachments are lost goes through a PostRemover sharing the same
        // node, database and blob directory.
        val lostAttachments = LostAttachments(
            irohNode = node,
            db = db,
            postRemover = PostRemover(
                irohNode = node,
                db = db,
                blobCache = BlobCache(blobDir),
                cipherFactory = PostRemover.ownCircleCipher(db),
            )
        )

        // keystoreCipher builds a new encryptor from the device key pair on each call.
        // rotateTopicKey stores the new topic key before handing it to a running gossip service.
        // cleanupAgeMs rereads settings each time, so a changed setting applies to the next
        // cleanup.
        val circleKeyHooks = object : CircleKeyHooks {
            override fun keystoreCipher() =
                RsaWithAesEncryptor(keyring.privateKey, keyring.publicKey)

            override fun rotateTopicKey(): ByteArray =
                Ed25519Keyring.rotateTopicKey(context)
                    .also { GossipService.getInstance()?.rotateOwnTopic(it) }

            override fun rotateManifestKey(): ByteArray =
                Ed25519Keyring.rotateManifestKey(context)

            override fun resubscribePeer(nodeId: NodeId, topicKey: ByteArray) {
                GossipService.getInstance()?.resubscribePeer(nodeId)
            }

            override fun unsubscribePeer(nodeId: NodeId) {
                GossipService.getInstance()?.unsubscribeFromPeer(nodeId)
            }

            override fun publishManifest() {
                GossipService.getInstance()?.publishManifest()
            }

            override fun cleanupAgeMs(): Long = Settings.of(context).cleanupAgeMs
        }
        // After this assignment all three lazily read references resolve, so key exchange,
        // introductions and circle keys can run.
        circleKeyMgr = CircleKeyManager(
            db = db,
            irohNode = node,
            keyRing = keyRing,
            keySender = outbox,
            hooks = circleKeyHooks,
            filesDir = introFilesDir,
            lostAttachments = lostAttachments
        )

        val publicStore = PublicAnnouncementStore(
            ownNodeId = keyRing.nodeId,
            state = PublicChannelState.of(context),
            followedPeers = db.followDao(),
            contacts = db.peerTopicDao(),
        )
        // Attaching the server here lets the already running public protocol answer catch-up
        // requests from this store.
        publicProtocol.server = PublicCatchUpServer(publicStore)

        // Both managers were assigned above, so the !! assertions do not throw here.
        Bailiwick.init(
            netImpl,
            node,
            db,
            keyring,
            keyRing,
            keysProtocol,
            outbox,
            introManager!!,
            circleKeyMgr!!,
            blobDir,
            publicProtocol,
            publicStore
        )

        Log.i(TAG, "Bailiwick initialization complete")
        // Returns the instance that Bailiwick.init just set up.
        return Bailiwick.instance
    }
}
