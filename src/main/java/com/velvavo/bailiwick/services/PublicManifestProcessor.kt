package com.velvavo.bailiwick.services

import android.util.Log
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.NetworkStandard
import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.models.iroh.PublicManifest
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode
import com.velvavo.bailiwick.storage.publicchannel.PublicAnnouncementStore
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.workers.ContentDownloader
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Fetches a followed peer's public manifest and copies its contents up to what is on their
 * channel.
 *
 * Downloads go through [SyncGate]: on a metered network with Wi-Fi only sync, an announcement is
 * set aside and processed again by [processBacklog] once downloads are allowed.
 */
class PublicManifestProcessor(
        private val iroh: IrohNode,
        private val db: BailiwickDatabase,
        private val downloader: ContentDownloader,
        private val announcements: PublicAnnouncementStore,
        private val syncGate: SyncGate,
        private val refused: RefusedAnnouncements,
        private val providers: (NodeId) -> List<NodeId>,
        /**
         * Told every time the gate turns a download away.
         */
        private val onDeferred: () -> Unit = {},
        /**
         * [NetworkStandard.isReadable]: whether this release reads a network standard.
         */
        private val readable: (Int) -> Boolean = NetworkStandard::isReadable,
) {
        /** The last processed public manifest sequence of each peer. */
        private val progress = PublicChannelProgress(db)

        /** Per-peer locks, so one peer's announcements are processed one at a time. */
        private val locks = PeerLocks()

        /**
         * Release the public announcements the gate held back, copying their contents up now.
         */
        suspend fun processBacklog() {
                // Each held announcement goes through the full path again. If the gate closes
                // part-way, it is simply deferred once more.
                val backlog = syncGate.drain()
                if (backlog.isEmpty()) return

                Log.i(TAG, "Wi-Fi only sync: downloads allowed again, processing ${backlog.size} held-back public announcements")
                for (deferred in backlog) {
                        processAnnouncement(deferred.peer, deferred.content)
                }
        }

        /**
         * Process again the announcements held because their network standard was not read.
         */
        suspend fun processRefused() {
                val backlog = refused.held()
                if (backlog.isEmpty()) return

                Log.i(TAG, "Processing ${backlog.size} public announcements refused for their network standard again")
                for (announcement in backlog) {
                        // Released before it is processed again, so an announcement whose standard
                        // is still not read is held afresh by refuse rather than being released
                        // after that new hold.
                        refused.release(announcement)
                        processAnnouncement(announcement.author, announcement.content.toByteArray())
                }
        }

        /**
         * Hand the announcement to [syncGate] until downloads are allowed again, and tell
         * [onDeferred].
         */
        private fun defer(owner: NodeId, sequence: Long, content: ByteArray) {
                syncGate.defer(owner, sequence, content)
                Log.i(
                        TAG,
                        "Wi-Fi only sync: on a metered network, deferring public manifest $sequence of $owner",
                )
                onDeferred()
        }

        /**
         * Fetch and process a verified public announcement. Each invocation awaits the lock: a
         * concurrent call may still be processing an older sequence out of order.
         *
         * An announcement of the owner's in a network standard this release does not read is held
         * for an update instead.
         */
        suspend fun processAnnouncement(owner: NodeId, content: ByteArray) {
                try {
                        val announcement = PublicAnnouncement.parse(content)
                        // The standard is checked before isValidFor, so an announcement in a
                        // standard this release does not read is held even though it never passed
                        // that check. It is held only when its owner field matches the sender it
                        // came from.
                        if (announcement != null &&
                                        announcement.owner == owner &&
                                        !readable(announcement.version)
                        ) {
                                // Taken under the same lock as processLocked, so holding one
                                // peer's announcement never interleaves with processing another of
                                // theirs.
                                locks.withLock(owner) {
                                        refuse(owner, announcement, content)
                                }
                                return
                        }

                        if (announcement == null || !announcement.isValidFor(owner)) {
                                Logs.d(
                                        TAG,
                                        "Message on the public topic of $owner is not a valid announcement of theirs, dropping",
                                )
                                return
                        }

                        locks.withLock(owner) {
                                processLocked(owner, announcement, content)
                        }
                } catch (e: CancellationException) {
                        // Rethrown so that cancelling the coroutine is not swallowed by the catch
                        // of Exception below.
                        throw e
                } catch (e: Exception) {
                        // The error log carries only the exception's class name. The full
                        // exception goes only through Logs.d.
                        Log.e(
                                TAG,
                                "Failed to process the public announcement of " +
                                        "$owner: ${e.javaClass.simpleName}",
                        )
                        Logs.d(
                                TAG,
                                "Failed to process the public announcement of $owner",
                                e,
                        )
                }
        }

        /**
         * Hold an announcement for an update. A peer we neither follow nor keep as a contact is
         * not held.
         */
        private fun refuse(owner: NodeId, announcement: PublicAnnouncement, content: ByteArray) {
                // Same rule as in processLocked: a peer that is not pulled has nothing held for
                // it.
                if (!db.followDao().isPulled(owner)) return

                if (
                        refused.hold(
                                owner,
                                announcement.version,
                                announcement.sequence,
                                content,
                        )
                ) {
                        Log.i(
                                TAG,
                                "Public announcement of $owner is of network standard " +
                                        "${announcement.version}, which this release does not read: " +
                                        "holding it until an update",
                        )
                }
        }

        /**
         * Must be called holding [owner]'s lock.
         */
        private suspend fun processLocked(
                owner: NodeId,
                announcement: PublicAnnouncement,
                content: ByteArray,
        ) {
                // The public channel of a peer neither followed nor kept as a contact is not
                // processed at all.
                if (!db.followDao().isPulled(owner)) {
                        Logs.d(
                                TAG,
                                "Public announcement of $owner: neither followed nor a contact, dropping",
                        )
                        return
                }

                val sequence = announcement.sequence

                // Nothing may move this peer's cursor backwards.
                if (sequence <= progress.lastSequence(owner)) {
                        Logs.d(
                                TAG,
                                "Public manifest $sequence of $owner already processed",
                        )
                        return
                }

                // Recorded before the download check, so it is kept even when the download is
                // deferred.
                announcements.record(announcement)

                // The manifest only points; copying its contents up is what costs, so it is the
                // copying that waits for an unmetered network.
                if (!syncGate.mayDownload()) {
                        // The cursor is not advanced, so the drained announcement still passes the
                        // sequence guard later.
                        defer(owner, sequence, content)
                        return
                }

                val processed = sync(owner, announcement)

                if (processed) {
                        // The cursor moves only on true. A failed fetch or a missing manifest hash
                        // leaves it where it was, so the same sequence is accepted again when it
                        // is next announced.
                        progress.processed(owner, sequence)
                        Log.i(TAG, "Processed public manifest $sequence of $owner")
                } else if (!syncGate.mayDownload()) {
                        // Stopped part-way by the gate: set aside to run again once downloads
                        // are allowed.
                        defer(owner, sequence, content)
                }
        }

        /**
         * Copy a peer's public manifest up again even though it has already been processed, for
         * the content pull-both refused.
         *
         * It resolves to the most recent announcement in the cache, which is recorded before
         * anything is decided about it.
         */
        suspend fun reprocess(owner: NodeId) {
                try {
                        locks.withLock(owner) {
                                // With no cached announcement for this peer, nothing is reopened
                                // or processed.
                                val announcement = announcements.latest(owner) ?: return@withLock

                                // Reopened, because re-processing a sequence the peer is already on
                                // fails the guard against going backwards.
                                progress.reopen(owner, announcement.sequence)

                                Log.i(
                                        TAG,
                                        "Processing public manifest ${announcement.sequence} of " +
                                                "$owner again for the content pull-both refused",
                                )

                                // The cached announcement, serialised again.
                                processLocked(
                                        owner,
                                        announcement,
                                        GsonProvider.gson.toJson(announcement).toByteArray(),
                                )
                        }
                } catch (e: CancellationException) {
                        throw e
                } catch (e: Exception) {
                        Log.e(
                                TAG,
                                "Failed to process the public manifest of $owner " +
                                        "again: ${e.javaClass.simpleName}",
                        )
                        Logs.d(
                                TAG,
                                "Failed to process the public manifest of $owner again",
                                e,
                        )
                }
        }

        /**
         * Fetch the manifest of [announcement] and copy up everything it lists.
         *
         * Returns false when the manifest could not be fetched or downloads stopped part-way, and
         * true otherwise, including for a manifest that does not parse, verify or match the
         * announced sequence.
         *
         * Must be called holding [owner]'s lock.
         */
        private suspend fun sync(owner: NodeId, announcement: PublicAnnouncement): Boolean {
                val provider = providers(owner)

                // With no manifest hash there is nothing to fetch. The result is false, so the
                // sequence is not marked processed.
                val hash = announcement.manifestHash ?: return false
                // Taken before downloadBlob, which makes the blob local. It decides whether a
                // rejected manifest is discarded or kept.
                val wasLocal = iroh.hasBlob(hash)
                val content = iroh.downloadBlob(hash, provider)

                if (content == null) {
                        Log.w(
                                TAG,
                                "Could not fetch public manifest ${announcement.sequence} of $owner",
                        )
                        return false
                }

                val manifest =
                        try {
                                GsonProvider.gson.fromJson(
                                        String(content),
                                        PublicManifest::class.java,
                                )
                        } catch (e: Exception) {
                                null
                        }

                if (manifest == null || !manifest.isSignedBy(owner)) {
                        // One fetched into the local cache just to be looked at comes back out;
                        // one that was already local is kept.
                        Log.w(
                                TAG,
                                "Public manifest $hash of $owner does not " +
                                        "parse or verify, letting it go",
                        )
                        if (!wasLocal) {
                                // Not cancellable, so a cancellation arriving here cannot leave
                                // the fetched blob behind.
                                withContext(NonCancellable) { downloader.discardFetched(listOf(hash)) }
                        }
                        // True, so the cursor passes a manifest that will never verify and it is
                        // not fetched again.
                        return true
                }
                if (manifest.sequence != announcement.sequence) {
                        Log.w(
                                TAG,
                                "Public manifest $hash of $owner is not sequence " +
                                        "${announcement.sequence}, ignoring",
                        )
                        if (!wasLocal) {
                                withContext(NonCancellable) { downloader.discardFetched(listOf(hash)) }
                        }
                        return true
                }

                // A signed manifest lacking any of these throws here. The exception reaches the
                // caller's catch before the cursor moves, so the sequence stays open.
                val published = manifest.posts!!
                val retiredHashes = manifest.retired!!
                val identityHash = manifest.identity!!

                // The identity first: it names this peer.
                val identity = downloader.downloadIdentity(identityHash, owner, provider)
                if (identity != null) {
                        db.followDao().setDisplayName(owner, identity.name)
                }

                // Built from the whole listing up front, since retireUnlisted keeps exactly these
                // hashes.
                val keep = published.mapNotNull { it.hash }.toSet()
                // The downloader appends what it fetches here. The finally hands that list to
                // discardFetched on success, on a partial stop and on an exception alike.
                val added = mutableListOf<BlobHash>()

                try {
                        for (entry in published) {
                                if (syncGate.mayDownload()) {
                                        downloader.downloadPublicPost(
                                                entry.hash!!,
                                                owner,
                                                provider,
                                                identity,
                                                added,
                                        )
                                } else {
                                        // Returning from inside the try still runs the finally.
                                        // The retirement below is skipped, so a partial sync never
                                        // retires anything on the strength of an incomplete
                                        // listing.
                                        return false
                                }
                        }

                        for (hash in manifest.interactions!!) {
                                if (syncGate.mayDownload()) {
                                        downloader.downloadPublicInteraction(
                                                hash,
                                                owner,
                                                provider,
                                                added,
                                        )
                                } else {
                                        return false
                                }
                        }
                } finally {
                        // Runs whether or not the sync finished, and cannot be cancelled.
                        withContext(NonCancellable) { downloader.discardFetched(added) }
                }

                // Only once everything the manifest points at has arrived: the deletions it
                // lists, and whatever it no longer lists, are retired.
                val retired = mutableListOf<BlobHash>()
                try {
                        for (hash in retiredHashes) {
                                downloader.processDeleteAction(hash, owner, retired)
                                downloader.retireInteraction(hash, owner, retired)
                        }
                        downloader.retireUnlisted(owner, keep, retired, Audience.PUBLIC)
                } finally {
                        // Run even when retiring throws part-way, with whatever was collected up
                        // to that point.
                        withContext(NonCancellable) { downloader.forgetRetired(retired) }
                }

                // Not reached if retirement throws, so the listing is recorded only for a manifest
                // processed to the end.
                downloader.recordListing(owner, keep, true, Audience.PUBLIC)
                return true
        }

        companion object {
                private const val TAG = "PublicManifestProcessor"
        }
}
