package com.velvavo.bailiwick.services

import android.util.Log

import com.velvavo.bailiwick.crypto.EncryptorFactory
import com.velvavo.bailiwick.models.db.ContactCirclePost
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.models.iroh.CircleManifest
import com.velvavo.bailiwick.models.iroh.IrohPost
import com.velvavo.bailiwick.models.iroh.IrohReaction
import com.velvavo.bailiwick.models.iroh.IrohTag
import com.velvavo.bailiwick.models.iroh.ManifestAnnouncement
import com.velvavo.bailiwick.models.iroh.ManifestCrypto
import com.velvavo.bailiwick.models.iroh.NetworkStandard
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode
import com.velvavo.bailiwick.storage.iroh.downloadBlobFrom
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.workers.ContentDownloader

import java.util.concurrent.CancellationException

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Fetches, decrypts and applies manifests announced by peers.
 *
 * The work beyond the manifests themselves is handed on:
 *
 * - [SharedTagSetReceiver] – applying the tag sets shared with us.
 * - [ContentDownloader]    – fetching a peer's post, reaction, tag and
 *                            identity blobs.
 */
class ManifestProcessor(
    private val iroh: IrohNode,
    private val db: BailiwickDatabase,
    private val downloader: ContentDownloader,
    /**
     * Whether downloads are allowed right now. Consulted before fetching a
     * manifest and between the units downloaded out of it.
     */
    private val syncGate: SyncGate,
    /**
     * Announcements under a network standard this release cannot read, held
     * to be processed again after an update.
     */
    private val refused: RefusedAnnouncements,
    /** Told when a manifest is deferred on a metered network. */
    private val onDeferred: () -> Unit = {},
    private val clock: () -> Long = { System.currentTimeMillis() },
    /** Whether manifests of a given network standard are readable. */
    private val readable: (Int) -> Boolean = NetworkStandard::isReadable,
    /** The nodes worth trying when a blob is missing here. */
    private val providers: (NodeId) -> List<NodeId> = { emptyList() },
) {
    private val tagSets = SharedTagSetReceiver(
        iroh, db, downloader::discardFetched, clock, providers
    )

    companion object {
        private const val TAG = "ManifestProcessor"
    }

    // Announcement processing is serialised per peer, so two manifests of the
    // same peer are never applied interleaved. See [PeerLocks].
    private val locks = PeerLocks()

    /**
     * Apply what the sync settings held back, once downloads are allowed again.
     */
    suspend fun processBacklog() {
        // Drained items go through the full path again and may be deferred once more if downloads
        // stop.
        val deferred = syncGate.drain()
        if (deferred.isEmpty()) return
        Log.i(TAG, "Wi-Fi only sync: downloads allowed again, processing " +
                "${deferred.size} held-back announcements")
        for (item in deferred) {
            processAnnouncement(item.peer, item.content)
        }
    }

    /**
     * Process again every announcement refused for its network standard,
     * releasing each from the hold first.
     */
    suspend fun processRefused() {
        val held = refused.held()
        if (held.isEmpty()) return
        Log.i(TAG, "Processing ${held.size} announcements refused for their " +
                "network standard again")
        for (item in held) {
            // Released before processing, so that if the standard is still unreadable, the hold
            // made during processing is not undone afterwards.
            refused.release(item)
            // Held content is stored as a string and is re-encoded as UTF-8 to match the raw bytes
            // processAnnouncement parses.
            processAnnouncement(item.author, item.content.toByteArray(Charsets.UTF_8))
        }
    }

    /**
     * Put a manifest that may not be downloaded on this network aside for
     * later, and tell [onDeferred].
     */
    private fun defer(peerNodeId: NodeId, sequence: Long, content: ByteArray) {
        syncGate.defer(peerNodeId, sequence, content)
        Log.i(TAG, "Wi-Fi only sync: on a metered network, deferring manifest " +
                "$sequence from $peerNodeId (${syncGate.backlogSize()} peers waiting)")
        onDeferred()
    }

    /**
     * Handle a manifest announcement: verify, download, decrypt, process.
     *
     * Failures other than cancellation are logged and do not escape.
     */
    suspend fun processAnnouncement(peerNodeId: NodeId, content: ByteArray) {
        try {
            val announcement = GsonProvider.gson.fromJson(
                String(content, Charsets.UTF_8), ManifestAnnouncement::class.java
            )
            Log.i(
                TAG, "Received announcement from $peerNodeId: " +
                    "standard=${announcement.version}, " +
                    "sequence=${announcement.sequence}, " +
                    "hash=${announcement.manifestHash.take(16)}..."
            )
            // The lock is taken only after the content parses, so malformed content never waits on
            // or holds the peer's lock.
            locks.withLock(peerNodeId) { processLocked(peerNodeId, announcement, content) }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being logged as a
            // processing failure.
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Failed to process announcement from $peerNodeId: " +
                "${e.javaClass.simpleName}")
            Logs.d(TAG, "Failed to process announcement from $peerNodeId", e)
        }
    }

    private suspend fun processLocked(
        peerNodeId: NodeId,
        announcement: ManifestAnnouncement,
        content: ByteArray
    ) {
        val peerTopic = db.peerTopicDao().findByNodeId(peerNodeId)
        if (peerTopic == null) {
            Log.w(TAG, "Received announcement from unknown peer: $peerNodeId")
            return
        }

        // Checked before the sequence check: an announcement of a standard this
        // release cannot read is held for a later update rather than dropped.
        if (!readable(announcement.version)) {
            // The log line is written only when hold reports it took the announcement. The method
            // returns either way.
            if (refused.hold(peerNodeId, announcement.version, announcement.sequence, content)) {
                Log.i(TAG, "Announcement from $peerNodeId is of network " +
                        "standard ${announcement.version}, which this release does not " +
                        "read: holding it until an update")
            }
            return
        }

        // Check sequence - only process newer manifests
        if (announcement.sequence <= peerTopic.lastKnownSequence) {
            Logs.d(
                TAG, "Already have manifest ${announcement.sequence} for " +
                    "$peerNodeId (have ${peerTopic.lastKnownSequence})"
            )
            return
        }

        // Verify the announcement signature before acting on what it names:
        // only the peer's own signature makes the named manifest theirs.
        val verifies = try {
            NodeIdCodec.verifier(peerNodeId)
                .verifyFromString(announcement.signingBytes(), announcement.signature)
        } catch (e: Exception) {
            // A verifier that cannot be built or cannot parse the signature is treated as an
            // invalid signature. It does not fail the announcement as an exception.
            false
        }
        if (!verifies) {
            Log.w(
                TAG, "Invalid signature on announcement from $peerNodeId " +
                    "(sequence=${announcement.sequence}), ignoring"
            )
            return
        }

        // On a metered link only the announcement is kept, to be processed
        // again once downloads are allowed.
        if (!syncGate.mayDownload()) {
            defer(peerNodeId, announcement.sequence, content)
            return
        }

        sync(peerNodeId, peerTopic, announcement.manifestHash, announcement.sequence, content)
    }

    /**
     * Process the manifest [peerNodeId] has last announced again.
     *
     * The sequence is rewound by one first, so the peer's next announcement of
     * that manifest is not discarded as a replay.
     */
    suspend fun reprocess(peerNodeId: NodeId) {
        try {
            // Serialised with the announcements of the same peer.
            locks.withLock(peerNodeId) { reprocessLocked(peerNodeId) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Failed to process the manifest of $peerNodeId again: " +
                "${e.javaClass.simpleName}")
            Logs.d(TAG, "Failed to process the manifest of $peerNodeId again", e)
        }
    }

    private suspend fun reprocessLocked(peerNodeId: NodeId) {
        val peerTopic = db.peerTopicDao().findByNodeId(peerNodeId) ?: return
        val manifestHash = peerTopic.lastManifestHash ?: return
        val sequence = peerTopic.lastKnownSequence
        // A sequence of zero or less means no manifest has been processed, so there is nothing to
        // rewind.
        if (sequence <= 0) return
        // The rewind lets the next announcement of the same sequence take the
        // [processLocked] path rather than being discarded as a replay.
        db.peerTopicDao().rewindManifestSequence(peerNodeId, sequence, sequence - 1)
        if (!syncGate.mayDownload()) {
            Log.i(TAG, "Wi-Fi only sync: manifest $sequence of $peerNodeId " +
                "is processed again at their next announcement")
            return
        }
        Log.i(TAG, "Processing manifest $sequence of $peerNodeId again for " +
            "the content pull-both refused")
        // Content is null, so if downloads stop part way there is no announcement to defer. The
        // peer's next announcement redoes the work.
        sync(peerNodeId, peerTopic, manifestHash, sequence, null)
    }

    /**
     * Download and apply the manifest behind [manifestHash], and move the
     * recorded state to [sequence].
     *
     * [content] is the announcement that named the manifest, kept when the
     * processing has to be deferred; null when a manifest is processed again.
     */
    private suspend fun sync(
        peerNodeId: NodeId,
        peerTopic: PeerTopic,
        manifestHash: BlobHash,
        sequence: Long,
        content: ByteArray?
    ) {
        Log.i(TAG, "Downloading manifest $manifestHash from $peerNodeId")

        // Checked before the download so that only a blob this attempt itself fetched is deleted
        // on failure. A blob held beforehand is left alone.
        val alreadyHeld = iroh.hasBlob(manifestHash)
        val manifestBytes = iroh.downloadBlobFrom(manifestHash, providers(peerNodeId))
        if (manifestBytes == null) {
            Log.w(TAG, "Failed to download manifest from $peerNodeId")
            return
        }

        val manifestKey = peerTopic.manifestKey
        if (manifestKey == null) {
            Log.w(TAG, "No manifest key for $peerNodeId; their manifest is unreadable " +
                "until they grant one")
            // A blob fetched only for this attempt is not kept.
            if (!alreadyHeld) {
                // NonCancellable so the delete still completes if this coroutine is being
                // cancelled.
                withContext(NonCancellable) { iroh.deleteBlob(manifestHash) }
            }
            return
        }

        val manifest = ManifestCrypto.openUserManifest(manifestBytes, manifestKey, peerNodeId)
        if (manifest == null) {
            Log.w(TAG, "Manifest ${manifestHash.take(16)}… from $peerNodeId " +
                "does not decrypt or verify, ignoring")
            if (!alreadyHeld) {
                withContext(NonCancellable) { iroh.deleteBlob(manifestHash) }
            }
            return
        }

        // The manifest must carry the sequence the signed announcement named. Otherwise nothing is
        // applied, the recorded state does not move, and the blob is kept.
        if (manifest.sequence != sequence) {
            Log.w(TAG, "Manifest sequence ${manifest.sequence} does not match announcement " +
                "$sequence from $peerNodeId, ignoring")
            return
        }

        Log.i(TAG, "Manifest from $peerNodeId: ${manifest.circleManifests.size} " +
            "circle manifests, sequence ${manifest.sequence}")

        downloader.downloadIdentity(manifest.identityHash, peerNodeId)
        tagSets.applyGlobal(peerNodeId, manifest.tagSets, manifestKey)

        val circleKeys = EncryptorFactory.circleKeysWithIdsFor(db.contactKeyDao(), peerNodeId)
        // Collects across every circle manifest of this one manifest. Sets keep a hash listed by
        // several circles only once.
        val reads = CircleReads()
        val unreadable = mutableListOf<BlobHash>()
        var readCount = 0
        var failedCount = 0
        try {
            for (circleManifestHash in manifest.circleManifests) {
                // Stopping here leaves the remaining circle manifests unvisited. The check after
                // the loop then defers or abandons the manifest.
                if (!syncGate.mayDownload()) break
                when (processCircleManifest(circleManifestHash, peerNodeId, circleKeys, reads, unreadable)) {
                    CircleManifestResult.READ -> readCount++
                    CircleManifestResult.FAILED -> failedCount++
                    else -> {}
                }
            }
        } finally {
            // Circle manifests fetched only to find they are not for us are not kept.
            withContext(NonCancellable) { unreadable.forEach { iroh.deleteBlob(it) } }
        }

        Log.i(TAG, "$readCount of ${manifest.circleManifests.size} circle manifests from " +
            "$peerNodeId readable with our keys")

        // The circle loop may have broken off, or a circle's content download may have stopped. In
        // that case the listing is not recorded and the sequence is not advanced.
        if (!syncGate.mayDownload()) {
            if (content != null) {
                defer(peerNodeId, sequence, content)
            } else {
                Log.i(TAG, "Wi-Fi only sync: re-processing manifest $sequence of " +
                    "$peerNodeId stopped; their next announcement redoes it")
            }
            return
        }

        // Retired only once every circle manifest's posts are held: a post sealed anew under a
        // rotated key, listed in another circle manifest, then loses only its retired encryption.
        val retired = mutableListOf<BlobHash>()
        try {
            for (hash in reads.retired) downloader.processDeleteAction(hash, peerNodeId, retired)
        } finally {
            withContext(NonCancellable) { downloader.forgetRetired(retired) }
        }

        val listed = reads.listed
        // The listing counts as complete only when no circle manifest failed. NOT_FOR_US does not
        // count as a failure.
        downloader.recordListing(peerNodeId, listed, failedCount == 0)
        tagSets.recordCirclePosts(peerNodeId, reads.circlePosts, failedCount == 0)

        // What is unlisted is only retired when every circle manifest could be read.
        if (failedCount == 0) {
            val retired = mutableListOf<BlobHash>()
            try {
                downloader.retireUnlisted(peerNodeId, listed, retired)
            } finally {
                withContext(NonCancellable) { downloader.forgetRetired(retired) }
            }
            tagSets.clearUnreadCircles(peerNodeId, reads.circleIds)
            // Refusals are kept for anything listed as a post, reaction or tag in a readable
            // circle.
            downloader.forgetUnlistedRefusals(peerNodeId, listed + reads.interactions)
        }

        // Runs last, and only when every earlier step got this far. Any early return leaves the
        // recorded sequence where it was, so a later announcement of the same manifest is still
        // taken up.
        db.peerTopicDao().advanceManifestInfo(peerNodeId, sequence, manifestHash, clock())

        Log.i(
            TAG, "Processed manifest from $peerNodeId, " +
            "updated to sequence $sequence"
        )
    }

    /**
     * Download, open and apply one circle manifest, noting what it lists in
     * [reads]. A circle manifest fetched only now and not for us goes to
     * [unreadable].
     */
    private suspend fun processCircleManifest(
        circleManifestHash: BlobHash,
        peerNodeId: NodeId,
        circleKeys: List<ManifestCrypto.CircleKey>,
        reads: CircleReads,
        unreadable: MutableCollection<BlobHash>
    ): CircleManifestResult {
        try {
            val alreadyHeld = iroh.hasBlob(circleManifestHash)
            val bytes = iroh.downloadBlobFrom(circleManifestHash, providers(peerNodeId))
            if (bytes == null) {
                Log.w(TAG, "Failed to download circle manifest $circleManifestHash")
                return CircleManifestResult.FAILED
            }

            val opened = ManifestCrypto.openCircleManifest(bytes, circleKeys, peerNodeId)
            if (opened == null) {
                Logs.d(TAG, "Circle manifest ${circleManifestHash.take(16)}… from " +
                    "$peerNodeId: not for us")
                // Kept in unreadable only if this call fetched it. The caller deletes these once
                // the circle loop ends.
                if (!alreadyHeld) {
                    unreadable.add(circleManifestHash)
                }
                return CircleManifestResult.NOT_FOR_US
            }

            val manifest = opened.manifest
            reads.circleIds.add(opened.circleId)
            manifest.posts.mapTo(reads.listed) { it.hash }
            manifest.reactions.mapTo(reads.interactions) { it.hash }
            manifest.tags.orEmpty().mapTo(reads.interactions) { it.hash }

            Log.i(TAG, "Circle manifest from $peerNodeId: ${manifest.posts.size} posts, " +
                "${manifest.reactions.size} reactions, ${manifest.tags.orEmpty().size} tags, " +
                "${manifest.retired.size} retired")

            // Null when the circle manifest names no identity or it cannot be downloaded. It is
            // then passed on as a null author.
            val identity = manifest.identityHash?.let { downloader.downloadIdentity(it, peerNodeId) }

            val discards = mutableListOf<BlobHash>()
            val complete = try {
                downloadContent(manifest, peerNodeId, identity, discards)
            } finally {
                withContext(NonCancellable) { downloader.discardFetched(discards) }
            }
            // A content download stopped part way still counts as READ rather than FAILED. Its
            // posts, tag sets and retirements are skipped, and the gate check after the circle
            // loop decides whether the whole manifest is deferred.
            if (!complete) return CircleManifestResult.READ

            // Reached only when all content was downloaded. Only posts that downloader reports as
            // held are linked to the circle.
            for (post in manifest.posts) {
                downloader.heldPostUid(post.hash, peerNodeId)?.let { uid ->
                    reads.circlePosts.add(ContactCirclePost(peerNodeId, uid, opened.circleId))
                }
            }
            tagSets.applyCircle(peerNodeId, opened.circleId, manifest.tagSets, opened.key, identity?.id)
            reads.retired.addAll(manifest.retired)
            return CircleManifestResult.READ
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Failed to process circle manifest: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Failed to process circle manifest", e)
            return CircleManifestResult.FAILED
        }
    }

    /**
     * Download the posts, reactions and tags a circle manifest lists. Returns
     * false when downloads stopped being allowed part way.
     */
    private suspend fun downloadContent(
        circleManifest: CircleManifest,
        peerNodeId: NodeId,
        author: Identity?,
        discards: MutableList<BlobHash>
    ): Boolean {
        // One cipher per content kind, built once before its loop rather than for each blob.
        val postCipher = EncryptorFactory.forPeer(
            db.contactKeyDao(), peerNodeId, ContentDownloader.readsAs(IrohPost::class.java))
        for (post in circleManifest.posts) {
            // Checked before every unit. Blobs already put into discards are still deleted by the
            // caller's finally block.
            if (!syncGate.mayDownload()) return false
            downloader.downloadPost(post.hash, peerNodeId, postCipher, author, discards)
        }
        val reactionCipher = EncryptorFactory.forPeer(
            db.contactKeyDao(), peerNodeId, ContentDownloader.readsAs(IrohReaction::class.java))
        for (reaction in circleManifest.reactions) {
            if (!syncGate.mayDownload()) return false
            downloader.downloadReaction(reaction.hash, peerNodeId, reactionCipher, discards)
        }
        val tagCipher = EncryptorFactory.forPeer(
            db.contactKeyDao(), peerNodeId, ContentDownloader.readsAs(IrohTag::class.java))
        for (tag in circleManifest.tags.orEmpty()) {
            if (!syncGate.mayDownload()) return false
            downloader.downloadTag(tag.hash, peerNodeId, tagCipher, discards)
        }
        return true
    }

    // NOT_FOR_US is an expected outcome for circles we are not in. It does not block retiring
    // unlisted content.
    private enum class CircleManifestResult {
        READ,
        NOT_FOR_US,
        FAILED
    }

    /** What the readable circle manifests of one manifest list. */
    private class CircleReads {
        /**
         * Post hashes from all readable circle manifests. Content outside this set is retired only
         * when no circle manifest failed.
         */
        val listed = mutableSetOf<BlobHash>()
        /**
         * Reaction and tag hashes, used together with listed to decide which refusals to forget.
         */
        val interactions = mutableSetOf<BlobHash>()
        val circleIds = mutableSetOf<String>()
        val circlePosts = mutableSetOf<ContactCirclePost>()
        /** Hashes the fully downloaded circle manifests list as retired. */
        val retired = mutableSetOf<BlobHash>()
    }
}
