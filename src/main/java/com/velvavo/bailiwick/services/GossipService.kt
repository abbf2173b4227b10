/*
 * Runs sync as a foreground service: onCreate shows the ongoing notification, then a coroutine on
 * an IO scope obtains the app through BailiwickInit.ensure and setUp wires the gates, processors,
 * downloader and loops before joining topics. Gossip subscriptions live in three concurrent maps
 * (contacts, followed public channels, our own topics), so onDestroy can cancel every one of them.
 * Publish requests pass through a conflated channel read by one coroutine, so publishOnce runs one
 * at a time. Many public methods check fields that setUp assigns and do nothing or return null
 * before then; buildCircleManifests throws instead. The companion keeps the running instance for
 * callers outside the service.
 */
package com.velvavo.bailiwick.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.content.ContextCompat

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickInit
import com.velvavo.bailiwick.BuildConfig
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.ciphers.AesGcmEncryptor
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.crypto.EncryptorFactory
import com.velvavo.bailiwick.models.FileFetch
import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.models.iroh.ManifestAnnouncement
import com.velvavo.bailiwick.models.iroh.ManifestCrypto
import com.velvavo.bailiwick.models.iroh.ManifestUtils
import com.velvavo.bailiwick.models.iroh.PostEntry
import com.velvavo.bailiwick.models.iroh.PublicTopic
import com.velvavo.bailiwick.models.iroh.ReactionEntry
import com.velvavo.bailiwick.models.iroh.TagEntry
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.gossip.GossipMessageHandler
import com.velvavo.bailiwick.storage.gossip.GossipWrapper
import com.velvavo.bailiwick.storage.gossip.TopicSubscription
import com.velvavo.bailiwick.storage.iroh.EndpointAlpns
import com.velvavo.bailiwick.storage.keys.RelayAnnouncer
import com.velvavo.bailiwick.storage.publicchannel.PublicCatchUp
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.workers.ContactRemover
import com.velvavo.bailiwick.workers.ContactRetentionPass
import com.velvavo.bailiwick.workers.ContentDownloader
import com.velvavo.bailiwick.workers.ContentPublisher
import com.velvavo.bailiwick.workers.DailyMaintenance
import com.velvavo.bailiwick.workers.OwnCircles
import com.velvavo.bailiwick.workers.PostAutoDeleter
import com.velvavo.bailiwick.workers.PostLifetime
import com.velvavo.bailiwick.workers.PostRemover
import com.velvavo.bailiwick.workers.PublicChannelPublisher
import com.velvavo.bailiwick.workers.StorageEvictor
import com.velvavo.bailiwick.workers.TagSetsPublisher

import java.util.Base64
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The background sync: keeps the gossip topics of our contacts, our own topic and the public
 * channels joined, publishes our manifest when our content changes, and runs the loops beside it
 * (daily maintenance, relay watch, the starvation watchdog, catch-up at start, revisits).
 *
 * The work itself is done by the parts it joins: [ManifestProcessor] and
 * [PublicManifestProcessor] over a [ContentDownloader] take in what contacts and followed
 * channels announce, [PublishManifestHash] builds what we announce, [SyncGate] holds downloads
 * back on metered links, [BlobServing] stops serving blobs there.
 */
class GossipService : Service() {
    /**
     * The SupervisorJob keeps one failing child, such as a crashed loop, from cancelling its
     * siblings; the whole scope is cancelled only in onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Assigned in onCreate before any coroutine is launched, so setUp and the gate lambdas can
     * read it.
     */
    lateinit var settings: Settings
        private set

    /**
     * Null until setUp runs, so subscribeToTopic and openOwn do nothing before then.
     */
    var gossipWrapper: GossipWrapper? = null
        private set

    /** Our subscriptions to public channels, by channel owner. */
    val publicChannelSubscriptions: MutableMap<NodeId, TopicSubscription> = ConcurrentHashMap()

    /**
     * Set in setUp; PublicChannelHandler reads it for each message, so messages arriving earlier
     * are only passed to the wrapped handler.
     */
    var publicManifestProcessor: PublicManifestProcessor? = null
        private set

    /**
     * Assigned in setUp; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var dailyMaintenance: DailyMaintenance
        private set

    /** Joining and leaving public channels; see [PublicChannels]. */
    val publicChannels = PublicChannels()

    /** Our subscription to our own public channel, on which our announcement goes out. */
    val publicTopicSubscription: TopicSubscription? get() = ownPublicTopic.subscription

    /** The starvation watchdog, once sync has started. */
    var watchdog: SyncWatchdog? = null
        private set

    /**
     * Assigned only after every part in setUp is built, which makes it the marker
     * buildCircleManifests checks for a started sync.
     */
    private var bailiwick: Bailiwick? = null
    private var manifestProcessor: ManifestProcessor? = null
    private var contentDownloader: ContentDownloader? = null
    private var publicTopics: PublicTopics? = null
    private var publicCatchUp: PublicCatchUp? = null
    /**
     * Keyed by contact; subscribeToTopic replaces an entry and cancels the one it displaced.
     */
    private val peerSubscriptions = ConcurrentHashMap<NodeId, TopicSubscription>()
    /**
     * With CONFLATED at most one request waits; for example, three publishManifest calls made
     * while a publish runs lead to exactly one more publish. A request sent before setUp starts
     * the reader stays in the channel until the reader takes it.
     */
    private val publishRequests = Channel<Unit>(Channel.CONFLATED)
    /**
     * Stopped in onDestroy, together with the two settings listeners below.
     */
    private var connectivity: AndroidConnectivitySource? = null
    private var wifiListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private var tagSetsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private var blobServing: BlobServing? = null

    /** The last manifest announcement we sent, sent again to contacts joining our topic. */
    @Volatile
    private var lastAnnouncement: ByteArray? = null

    /** The subscriptions [ownTopic] and [ownPublicTopic] opened, by topic. */
    private val ownSubscriptions = ConcurrentHashMap<String, TopicSubscription>()

    /**
     * Keys in ownSubscriptions are Base64 strings of the topic bytes, because ByteArray keys would
     * compare by identity and close could never find the entry.
     */
    private val ownTopic = OwnTopic(
        subscribe = { topic -> openOwn(topic, OwnTopicHandler()) },
        close = { topic -> ownSubscriptions.remove(Base64.getEncoder().encodeToString(topic))?.cancel() },
    )
    /**
     * Used by OwnTopicHandler to re-send our last announcement to neighbours.
     */
    private val ownTopicSubscription: TopicSubscription? get() = ownTopic.subscription

    /**
     * Shares ownSubscriptions with ownTopic; since keys are the topic bytes, the two topics never
     * overwrite each other's entry.
     */
    private val ownPublicTopic = OwnTopic(
        subscribe = { topic -> openOwn(topic, OwnPublicTopicHandler()) },
        close = { topic -> ownSubscriptions.remove(Base64.getEncoder().encodeToString(topic))?.cancel() },
    )

    /**
     * Opens the topic with no bootstrap peers and records the subscription under its Base64 key;
     * returns null while gossipWrapper is unset.
     */
    private suspend fun openOwn(topic: ByteArray, handler: GossipMessageHandler): TopicSubscription? =
        gossipWrapper?.subscribe(topic, emptyList(), handler)
            ?.also { ownSubscriptions[Base64.getEncoder().encodeToString(topic)] = it }

    override fun onCreate() {
        super.onCreate()
        // Set before setUp finishes, so callers can reach the service while its parts are still
        // null and must go through the null checks.
        current = this
        settings = Settings.of(this)
        // Called synchronously here, because a service started with startForegroundService must
        // call startForeground soon after it starts.
        startInForeground()
        // setUp runs off the main thread, since BailiwickInit.ensure suspends.
        scope.launch {
            try {
                setUp(BailiwickInit.ensure(this@GossipService))
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that onDestroy cancelling the scope is not logged as
                // a start failure.
                throw e
            } catch (e: Exception) {
                // The error log gets only the exception's class name; the full exception goes to
                // Logs.d.
                Log.e(TAG, "Could not start sync: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Could not start sync", e)
            }
        }
    }

    /**
     * START_STICKY has the system restart the service after it is killed; the intent is not read.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    /**
     * No binding: other code reaches the service through the companion's instance.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // The identity check leaves a newer instance's registration in place.
        if (current === this) current = null
        connectivity?.stop()
        wifiListener?.let { settings.removeListener(it) }
        tagSetsListener?.let { settings.removeListener(it) }
        bailiwick?.outbox?.stop()
        // The node outlives the service: our topics are left, outside the scope that ends here.
        val open = peerSubscriptions.values + publicChannelSubscriptions.values + ownSubscriptions.values
        // The values are copied into a list first; the NonCancellable launch keeps the cancels
        // running after the scope.cancel call that follows.
        scope.launch(NonCancellable) { open.forEach { runCatching { it.cancel() } } }
        // Ends every loop and listener coroutine started in setUp.
        scope.cancel()
        super.onDestroy()
    }

    private fun startInForeground() {
        // IMPORTANCE_MIN keeps the ongoing notification quiet; creating the channel again with the
        // same id on each create is allowed.
        val manager = getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN)
        )
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.app_name))
            .setOngoing(true)
            .build()
        // From API 29, startForeground takes the foreground service type, declared here as data
        // sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    /** Join the parts over the running app, then start the topics and loops. */
    private suspend fun setUp(bw: Bailiwick) {
        val db = bw.db
        val me = bw.identity.nodeId
        // Set first, so the topic subscriptions later in setUp have a gossip wrapper to use.
        gossipWrapper = GossipWrapper(bw.iroh.getGossip())

        // One gate per processor, so that each drains only what it deferred itself.
        val source = AndroidConnectivitySource(this)
        connectivity = source
        // Both gates read wifiOnlySync through a lambda on each check, so a change to the setting
        // applies without rebuilding them.
        val privateGate = SyncGate({ settings.wifiOnlySync }, source)
        val publicGate = SyncGate({ settings.wifiOnlySync }, source)
        // Blob serving follows the private gate's download check.
        blobServing = BlobServing(SyncGateDownloadCheck(privateGate), EndpointAlpns(EndpointProvider))

        // One remover is shared by the downloader and the contact-retention maintenance task.
        val remover = PostRemover(bw.iroh, db, BlobCache(bw.cacheDir), PostRemover.ownCircleCipher(db))
        val downloader = ContentDownloader(
            bw.iroh, db, remover, me, CircleProvidersLookup(this), NewPostNotifier(db, this),
            mayDownload = SyncGateDownloadCheck(privateGate),
        )
        contentDownloader = downloader
        // The providers lambda falls back to the contact alone when we are not on their topic:
        // circleProviders returning null gives listOf(it).
        val processor = ManifestProcessor(
            bw.iroh, db, downloader, privateGate, RefusedAnnouncements.of(this, "private"),
            providers = { circleProviders(it) ?: listOf(it) },
        )
        // Refused announcements are stored apart from the private ones, under "public".
        val publicProcessor = PublicManifestProcessor(
            bw.iroh, db, downloader, bw.publicAnnouncements, publicGate,
            RefusedAnnouncements.of(this, "public"), PublicProvidersLookup(this),
        )
        manifestProcessor = processor
        publicManifestProcessor = publicProcessor
        val topics = PublicTopics(bw.publicAnnouncements, TopicSubscriber(this))
        publicTopics = topics
        publicCatchUp = PublicCatchUp(me, topics, bw.publicAnnouncements, PublicAskAdapter(bw.publicProtocol))

        // Each task is a lambda, so its objects are built when maintenance runs, not now.
        dailyMaintenance = DailyMaintenance(
            resumePending = { ContactRemover.of(bw, settings).resumePending() },
            resumeOwedRotations = { CircleRotationResumer()() },
            expireContactPosts = {
                ContactRetentionPass.forDb(db, bw.iroh::nodeId, remover, KeepContactsLookup(this)).run()
            },
            expireOwnPosts = { PostAutoDeleter.forApp(db, me, remover, AutoDeleteAgeProvider(settings)).run() },
            enforceStorageLimit = { StorageEvictor.of(bw, settings).enforceLimit() },
            expireIntroductions = { IntroductionExpiry()() },
            checkForUpdate = { DailyUpdateCheck(this)() },
            publish = { publishManifest() },
        )
        bailiwick = bw

        // Run once now that both processors exist, to set blob serving and the backlog for the
        // current network.
        onSyncConditionsChanged()
        source.observe(SyncChangedCallback(this))
        val nested = NestedSyncChangedCallback(this)
        // A change to the Wi-Fi only setting goes through the same path as a network change.
        wifiListener = settings.onWifiOnlySyncChanged { nested() }
        // A change to the shared tag sets triggers a new publish.
        tagSetsListener = settings.onSharedTagSetsChanged { publishManifest() }

        // Opens our own topic under our current topic key; the public channel opens only when it
        // is enabled.
        ownTopic.follow(Ed25519Keyring.getOrCreateTopicKey(this))
        if (settings.publicChannelEnabled) ownPublicTopic.follow(PublicTopic.of(me))
        // One contact failing to subscribe is logged and skipped, so the rest still get
        // subscribed.
        for (peer in db.peerTopicDao().withTopic()) {
            try {
                subscribeToTopic(peer)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Only the first 12 characters of the node id are logged.
                Log.w(TAG, "Could not subscribe to ${peer.nodeId.take(12)}…: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Could not subscribe to ${peer.nodeId.take(12)}…", e)
            }
        }
        // Started on the service scope; onDestroy stops it.
        bw.outbox.start(scope)

        // The single reader of publishRequests, which keeps publishes one at a time.
        scope.launch { for (request in publishRequests) publishNow(bw) }
        watchdog = SyncWatchdog.of(this).also { it.start(scope) }
        scope.launch(block = DailyMaintenanceRunner(this))
        val daily = DailyRepublishLoop(DailySchedule.of(this), this)
        scope.launch { with(daily) { invoke() } }
        // Relay announcements are sent through relayAnnouncer with the app from setUp.
        val announcer = RelayAnnouncer(db.peerTopicDao(), RelayAnnouncer.Prefs(this)) { to, payload ->
            relayAnnouncer(bw, to, payload)
        }
        scope.launch { with(RelayWatchLoop(announcer, bw)) { invoke() } }
        scope.launch {
            // Announcements held for a network standard this release did not read are tried again
            // once after an update.
            AppRelease.of(this@GossipService).onFirstStartOf(BuildConfig.VERSION_CODE) {
                RefusedProcessingRunner(processor, publicProcessor)()
            }
        }
        // Joins and catches up owners one after another in a single coroutine; joinAndCatchUp logs
        // its own failures, so one owner does not stop the loop.
        scope.launch {
            val follows = db.followDao().all().map { it.nodeId }
            for (owner in StartupCatchUp.owners(db.peerTopicDao().currentContacts(), follows)) {
                joinAndCatchUp(owner)
            }
        }
        // Carries out the revisits queued while sync was not running.
        drainRevisits()
        // Queues the first publish; the reader launched above takes it.
        publishManifest()
        Log.i(TAG, "Sync started")
    }

    /** Subscribe to a contact's topic; their announcements go to the manifest processor. */
    suspend fun subscribeToTopic(topic: PeerTopic) {
        // Returns silently before setUp has created the wrapper.
        val gossip = gossipWrapper ?: return
        val peer = topic.nodeId
        // The contact is the only bootstrap peer, and each message is attributed to the contact
        // whose topic it is, whatever senderId says.
        val subscription = gossip.subscribe(topic.topicKey, listOf(peer.value), object : GossipMessageHandler {
            override suspend fun onMessage(senderId: String, content: ByteArray) {
                manifestProcessor?.processAnnouncement(peer, content)
            }
        })
        // put returns the subscription it replaced, which is cancelled so that subscribing again
        // leaves only one open.
        peerSubscriptions.put(peer, subscription)?.cancel()
        Log.i(TAG, "Subscribed to ${peer.take(12)}…'s topic ${subscription.topicLabel}")
    }

    /** Subscribe to a new contact's topic, once their keys are stored. */
    fun subscribeToNewPeer(nodeId: NodeId, topicKey: ByteArray) {
        // Returns at once; the subscription is opened on the service scope.
        scope.launch { subscribeNewPeer(nodeId) }
    }

    fun unsubscribeFromPeer(nodeId: NodeId) {
        // Does nothing when no subscription is held for nodeId.
        scope.launch { peerSubscriptions.remove(nodeId)?.cancel() }
    }

    /** Subscribe to [nodeId]'s topic again, under the topic key they granted last. */
    fun resubscribePeer(nodeId: NodeId) {
        scope.launch {
            // Removing before subscribing lets subscribeNewPeer store a fresh entry.
            peerSubscriptions.remove(nodeId)?.cancel()
            subscribeNewPeer(nodeId)
        }
    }

    /** Move our own topic to [key], and announce our manifest on it. */
    fun rotateOwnTopic(key: ByteArray) {
        // Following the new key first means the announcement goes out on the new topic.
        scope.launch {
            ownTopic.follow(key)
            publishManifest()
        }
    }

    /** Ask for our manifest to be published; requests made meanwhile are merged into one. */
    fun publishManifest() {
        // trySend does not suspend; the conflated channel keeps a single pending request.
        publishRequests.trySend(Unit)
    }

    /**
     * Failures are logged and swallowed, so the publish loop keeps reading requests.
     */
    private suspend fun publishNow(bw: Bailiwick) {
        try {
            publishOnce(bw)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Publishing our manifest failed: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Publishing our manifest failed", e)
        }
    }

    private suspend fun publishOnce(bw: Bailiwick) {
        val db = bw.db
        val keyring = bw.identity
        val identity = db.identityDao().findByOwner(keyring.nodeId)
        // Without our identity row there is nothing to announce, and the request is dropped.
        if (identity == null) {
            Log.w(TAG, "No identity of ours yet: nothing to publish")
            return
        }
        // An identity not yet stored as a blob is published now, and its hash is used.
        val identityHash = identity.blobHash
            ?: ContentPublisher(bw.iroh, db, keyring.signer()).publishIdentity(identity)
        val manifestKey = Ed25519Keyring.getOrCreateManifestKey(this)
        // Only circles whose cipher OwnCircles can give are included.
        val owned = OwnCircles(db)
        val circleKeys = db.circleDao().all()
            .filter { owned.cipherFor(it.id) != null }
            .associate { it.id to EncryptorFactory.circleKeyBytes(db.keyDao(), it.id) }
        // The sequence is raised only after the manifest is built, so a failure does not use up a
        // number: with 41 stored this builds 42, and if building throws, the next try builds 42
        // again.
        val sequence = ManifestSequence.current(this) + 1
        val remover = PostRemover(bw.iroh, db, BlobCache(bw.cacheDir), PostRemover.ownCircleCipher(db))
        // TagSetsPublisher is given two callbacks: one to forget blobs through the remover, and
        // one to build the manifest hash.
        val manifestHash = TagSetsPublisher.publishFor(
            bw.iroh, keyring.signer(), TagSetsState.of(this),
            TagSetsPublisher.levels(
                settings.tagSets, settings.tagSetOverrides, settings.shareTagSets, manifestKey, circleKeys,
            ),
            PublishManifestForget(remover)::invoke,
            PublishManifestHash(
                this, keyring, settings, circleKeys, sequence, identityHash, bw.iroh, manifestKey,
            )::invoke,
        )
        // The signature covers signingBytes of the hash and sequence together.
        val announcement = ManifestAnnouncement(
            manifestHash = manifestHash,
            sequence = sequence,
            signature = keyring.signer().signToString(ManifestAnnouncement.signingBytes(manifestHash, sequence)),
        )
        val bytes = GsonProvider.gson.toJson(announcement).toByteArray(Charsets.UTF_8)
        // Stored before broadcasting, so contacts joining from now on get this announcement.
        lastAnnouncement = bytes
        ManifestSequence.raiseTo(this, sequence)
        // follow opens the topic for the current key if needed; when it yields no subscription,
        // nothing is broadcast.
        ownTopic.follow(Ed25519Keyring.getOrCreateTopicKey(this))?.broadcast(bytes)
        Log.i(TAG, "Published manifest $sequence: $manifestHash (${circleKeys.size} circles)")

        // When the public channel publisher returns null, nothing is broadcast on the public
        // topic.
        if (settings.publicChannelEnabled) {
            val published = PublicChannelPublisher(
                bw.iroh, db, keyring.signer(), PublicChannelState.of(this), PublishManifestAnnouncement(settings),
            ).publish() ?: return
            ownPublicTopic.follow(PublicTopic.of(keyring.nodeId))
                ?.broadcast(GsonProvider.gson.toJson(published).toByteArray(Charsets.UTF_8))
        }
    }

    /**
     * One sealed circle manifest per circle in [circleKeys], listing our posts, reactions and tags
     * in it inside the retention window of [cleanupMs], the content we retired, and the circle's
     * tag sets from [markers]. Returns the stored blobs' hashes.
     */
    suspend fun buildCircleManifests(
        keyring: Ed25519Keyring,
        cleanupMs: Long,
        circleKeys: Map<Long, ByteArray>,
        markers: Map<String, BlobHash>,
    ): List<BlobHash> {
        // Throws IllegalStateException until setUp has assigned bailiwick.
        val bw = checkNotNull(bailiwick) { "Sync not started" }
        val db = bw.db
        val me = keyring.nodeId
        val now = System.currentTimeMillis()
        val identityHash = db.identityDao().findByOwner(me)?.blobHash
        // Retired content is computed once and listed in every circle's manifest.
        val retired = PostLifetime.retired(db.actionDao().all(), cleanupMs, now)
        // Returns one hash per entry of circleKeys, in the map's iteration order.
        return circleKeys.map { (circleId, key) ->
            val posts = db.postDao().findAll(db.circlePostDao().postsIn(circleId))
                .filter { it.blobHash != null && it.audience == com.velvavo.bailiwick.models.iroh.Audience.CIRCLE }
            // Passed to the manifest builder through LastTouchedLookup, keyed by each post's blob
            // hash.
            val lastTouched = HashMap<BlobHash, Long>()
            // The filter above has dropped posts without a blob hash, which the !! relies on.
            posts.forEach { lastTouched[it.blobHash!!] = it.lastTouchedAt }
            // A live reaction is listed by its blob and timestamp, a removed one by its removal
            // blob and removal time; it is skipped when either its post's hash or the chosen blob
            // is missing.
            val reactions = db.reactionDao().ownForCircle(me, circleId).mapNotNull { reaction ->
                val postHash = db.postDao().findByOwnerAndUid(reaction.postAuthor, reaction.postUid)?.blobHash
                val hash = if (reaction.removedAt == null) reaction.blobHash else reaction.removalBlobHash
                if (postHash == null || hash == null) null
                else ReactionEntry(hash, postHash, reaction.removedAt ?: reaction.timestamp)
            }
            // Tags follow the same rule: the live blob with its timestamp, or the removal blob
            // with removedAt, and skipped when that blob is absent.
            val tags = db.tagDao().ownForCircle(me, circleId).mapNotNull { tag ->
                when {
                    tag.removedAt == null -> tag.blobHash?.let { TagEntry(it, tag.timestamp) }
                    else -> tag.removalBlobHash?.let { TagEntry(it, tag.removedAt) }
                }
            }
            // The manifest is signed with our key, sealed with the circle's key, and stored as a
            // blob.
            val manifest = ManifestUtils.buildCircleManifest(
                posts = posts.map { PostEntry(it.blobHash!!, it.timestamp) },
                reactions = reactions,
                tags = tags,
                retired = retired,
                identityHash = identityHash,
                tagSets = markers[TagSetsPublisher.circle(circleId)],
                now = now,
                retentionPeriodMs = cleanupMs,
                lastTouchedAt = LastTouchedLookup(lastTouched),
            ).signed(keyring.signer())
            bw.iroh.storeBlob(ManifestCrypto.sealCircleManifest(manifest, AesGcmEncryptor(key)))
        }
    }

    /** Let downloads and blob serving follow the current network and the Wi-Fi only setting. */
    fun onSyncConditionsChanged() {
        // Runs even before the processors exist; the backlog below needs both of them.
        blobServing?.refresh()
        val processor = manifestProcessor ?: return
        val publicProcessor = publicManifestProcessor ?: return
        scope.launch(block = SyncConditionsBacklog(processor, publicProcessor, this))
    }

    /** Copy [nodeId]'s public channel up again, for the content pull-both refused. */
    suspend fun reprocessPublic(nodeId: NodeId) {
        publicManifestProcessor?.reprocess(nodeId)
    }

    /** Leave [owner]'s public channel. */
    suspend fun leavePublicChannel(owner: NodeId) {
        // The subscription is cancelled before the topic is left through PublicTopics.
        publicChannelSubscriptions.remove(owner)?.cancel()
        publicTopics?.leave(owner)
    }

    /**
     * A failed join is logged, and the catch-up is still tried afterwards.
     */
    private suspend fun joinAndCatchUp(owner: NodeId) {
        try {
            publicTopics?.join(owner)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Could not join ${owner.take(12)}…'s public channel: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Could not join ${owner.take(12)}…'s public channel", e)
        }
        publicCatchUp?.let { CatchUpPublic(it, owner, this)() }
    }

    /** The nodes to ask for a contact's circle content, or null when we are not on their topic. */
    fun circleProviders(id: NodeId): List<NodeId>? {
        // Returns null, not an empty list, when we hold no subscription for the contact, so
        // callers can fall back.
        val neighbors = peerSubscriptions[id]?.neighbors() ?: return null
        return CircleProviders.order(neighbors, id, bailiwick?.identity?.nodeId)
    }

    /** The nodes to ask for [id]'s public channel content, the owner last. */
    fun publicProviders(id: NodeId): List<NodeId> {
        // Takes neighbours from our own subscription to the channel, then from PublicTopics, else
        // none; the owner is still passed on to PublicProviders.order.
        val neighbors = publicChannelSubscriptions[id]?.neighbors()
            ?: publicTopics?.neighbors(id)?.map { it.value }
            ?: emptyList()
        return PublicProviders.order(neighbors, id, bailiwick?.identity?.nodeId)
    }

    /**
     * Fetch an attachment the user asked for. Null while sync is not running or the file is gone.
     */
    suspend fun fetchOnRequest(fileId: Long): FileFetch? {
        // Each missing piece (database, downloader, file row, post, author) yields null.
        val db = bailiwick?.db ?: return null
        val downloader = contentDownloader ?: return null
        val file = db.postFileDao().find(fileId) ?: return null
        // Blocked blobs are refused before the post is looked up.
        if (db.blockedBlobDao().isBlocked(file.blobHash)) return FileFetch.BLOCKED
        val post = db.postDao().findOrNull(file.postId) ?: return null
        if (post.unlisted) return FileFetch.UNLISTED
        val author = db.identityDao().find(post.authorId)?.owner ?: return null
        // Circle providers are used when we are on the author's topic, public channel providers
        // otherwise.
        val providers = circleProviders(author) ?: publicProviders(author)
        val size = downloader.fetchFile(file, author, post.audience, providers) ?: return FileFetch.FAILED
        // A known file size is kept; otherwise the downloaded size is recorded.
        db.postFileDao().markFetched(file.blobHash, file.size ?: size, size)
        db.postFileDao().markFetchedAgain(file.blobHash, System.currentTimeMillis())
        return FileFetch.FETCHED
    }

    /**
     * Returns quietly before setUp; requests stay queued in PendingRevisits until a later call
     * drains them.
     */
    private fun drainRevisits() {
        val processor = manifestProcessor ?: return
        val publicProcessor = publicManifestProcessor ?: return
        val db = bailiwick?.db ?: return
        val revisit = PendingRevisit(PullBothRevisit(db, processor, publicProcessor))
        scope.launch { PendingRevisits.of(this@GossipService).drain { revisit(it) } }
    }

    /** Joining and leaving public channels, for the follow set. */
    inner class PublicChannels {
        /** Join [owner]'s channel and catch up on it. */
        fun join(owner: NodeId) {
            // Returns at once; joining and catch-up run on the service scope.
            scope.launch { joinAndCatchUp(owner) }
        }

        fun leave(owner: NodeId) {
            // Leaving runs on the service scope through PublicChannelLeaver.
            scope.launch(block = PublicChannelLeaver(this@GossipService, owner))
        }
    }

    /**
     * The handler of a public channel we follow: what [handler] records is also processed, and a
     * neighbour joining gets the channel's latest announcement.
     */
    inner class PublicChannelHandler(
        val owner: NodeId,
        private val handler: GossipMessageHandler,
    ) : GossipMessageHandler {
        /**
         * The wrapped handler sees the message first, then the public processor handles it as the
         * owner's announcement.
         */
        override suspend fun onMessage(senderId: String, content: ByteArray) {
            handler.onMessage(senderId, content)
            publicManifestProcessor?.processAnnouncement(owner, content)
        }

        /**
         * The wrapped handler is told synchronously; the re-send to the neighbour runs on the
         * service scope.
         */
        override fun onPeerJoined(nodeId: String) {
            handler.onPeerJoined(nodeId)
            scope.launch { PublicChannelOnPeerJoined(this@PublicChannelHandler, this@GossipService, nodeId)() }
        }
    }

    /** Our own topic: contacts joining it get our last announcement. */
    private inner class OwnTopicHandler : GossipMessageHandler {
        /**
         * Messages arriving on our own topic are ignored.
         */
        override suspend fun onMessage(senderId: String, content: ByteArray) = Unit

        override fun onPeerJoined(nodeId: String) {
            // Before our first publish there is nothing to re-send.
            val announcement = lastAnnouncement ?: return
            scope.launch {
                try {
                    // Sent to all current neighbours, not only the one that joined.
                    ownTopicSubscription?.broadcastNeighbors(announcement)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.w(TAG, "Could not re-send our announcement to $nodeId: ${e.javaClass.simpleName}")
                }
            }
        }
    }

    /** Our own public channel: neighbours joining it get our public announcement. */
    private inner class OwnPublicTopicHandler : GossipMessageHandler {
        override suspend fun onMessage(senderId: String, content: ByteArray) = Unit

        override fun onPeerJoined(nodeId: String) {
            // When no public announcement has been saved yet, nothing is sent.
            val announcement = PublicChannelState.of(this@GossipService).announcement ?: return
            scope.launch { OwnPublicTopicOnPeerJoined(this@GossipService, announcement, nodeId)() }
        }
    }

    companion object {
        private const val TAG = "GossipService"
        private const val CHANNEL_ID = "sync"
        private const val NOTIFICATION_ID = 1

        /**
         * Volatile, so a thread reading instance sees the latest value set by onCreate or
         * onDestroy.
         */
        @Volatile
        private var current: GossipService? = null

        /** The running service, or null. */
        @get:JvmName("instance")
        val instance: GossipService?
            get() = current

        /**
         * Returns the same value as instance.
         */
        fun getInstance(): GossipService? = current

        fun start(context: Context) {
            // Starts the service as a foreground service, which must then call startForeground;
            // onCreate does so.
            ContextCompat.startForegroundService(context, Intent(context, GossipService::class.java))
        }

        /**
         * Queue a revisit of the other channels now that [nodeId] is pulled; the running service
         * carries it out at once, otherwise it waits for the next start.
         */
        fun requestRevisit(context: Context, nodeId: NodeId) {
            // The request is saved first, so it survives when no service is running; a running
            // service drains it at once.
            PendingRevisits.of(context).add(nodeId)
            current?.drainRevisits()
        }
    }
}
