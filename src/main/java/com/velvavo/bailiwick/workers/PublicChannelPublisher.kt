package com.velvavo.bailiwick.workers

import android.util.Log
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.Reaction
import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.ManifestUtils
import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.models.iroh.PublicInteractionEntry
import com.velvavo.bailiwick.models.iroh.PublicManifest
import com.velvavo.bailiwick.models.iroh.PublicPostEntry
import com.velvavo.bailiwick.services.PublicChannelState
import com.velvavo.bailiwick.signatures.Ed25519Signer
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode
import com.velvavo.bailiwick.util.GsonProvider

/**
 * Builds and signs the public channel's manifest from the own public state, stores it
 * as a blob and creates a signed announcement pointing to it.
 *
 * The [PublicChannelState] guard makes an unchanged state a no-op, so calling
 * [publish] speculatively is cheap.
 */
class PublicChannelPublisher(
    private val iroh: IrohNode,
    private val db: BailiwickDatabase,
    private val signer: Ed25519Signer,
    private val state: PublicChannelState,
    private val cleanupAgeMs: () -> Long,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    companion object {
        private const val TAG = "PublicChannelPublisher"
    }

    /**
     * A snapshot of the own public state: what goes into the next manifest. [key] is
     * the content identity used to skip re-publishing an unchanged state.
     */
    data class Listing(
        val identity: BlobHash,
        val posts: List<PublicPostEntry>,
        val interactions: List<PublicInteractionEntry>,
        val retired: List<BlobHash>,
    ) {
        fun isEmpty(): Boolean = posts.isEmpty() && interactions.isEmpty() && retired.isEmpty()

        /**
         * The key is the JSON of the whole listing, identity and list order included, so a new
         * identity blob or a reordering counts as a change and forces a new manifest.
         */
        fun key(): String = GsonProvider.gson.toJson(this)

        companion object {
            /**
             * Builds the next public listing from a snapshot of own state: public posts
             * within the retention window that have a blob, newest first; interactions
             * within the retention window, newest first; `retired` deduplicated.
             */
            fun of(
                identity: BlobHash,
                own: List<Post>,
                retired: List<BlobHash>,
                cleanupAgeMs: Long,
                now: Long,
                interactions: List<PublicInteractionEntry> = emptyList(),
            ): Listing {
                val posts = own.asSequence()
                    .filter { it.audience == Audience.PUBLIC }
                    .filter {
                        // Posts may stay past the age limit through `lastTouchedAt`. Posts without
                        // a blob are skipped below.
                        ManifestUtils.isWithinRetention(it.timestamp, it.lastTouchedAt, cleanupAgeMs, now)
                    }
                    .mapNotNull { post ->
                        post.blobHash?.let { PublicPostEntry(post.uid, it, post.timestamp) }
                    }
                    .sortedByDescending { it.timestamp }
                    .toList()
                // Unlike posts, interactions are kept by timestamp alone, and the bound is
                // inclusive: with now = 1000 and cleanupAgeMs = 100, a timestamp of 900 stays and
                // 899 drops.
                val currentInteractions = interactions.filter { it.timestamp >= now - cleanupAgeMs }.sortedByDescending { it.timestamp }
                // `distinct()` keeps the first occurrence of each hash, so the order of `retired`
                // is stable for the key.
                return Listing(identity, posts, currentInteractions, retired.distinct())
            }

            fun interactionEntries(
                reactions: List<Reaction>,
                tags: List<Tag>,
            ): List<PublicInteractionEntry> {
                // A removed interaction is listed by its removal blob at the removal time.
                fun entry(
                    blobHash: BlobHash?,
                    removalBlobHash: BlobHash?,
                    removedAt: Long?,
                    timestamp: Long,
                    postUid: String,
                    postAuthor: NodeId,
                ): PublicInteractionEntry? =
                    if (removedAt != null) {
                        // A removed interaction whose removal blob is missing is dropped, not
                        // listed under its original blob.
                        removalBlobHash?.let {
                            PublicInteractionEntry(
                                hash = it,
                                post = postUid,
                                author = postAuthor,
                                timestamp = removedAt,
                            )
                        }
                    } else {
                        blobHash?.let {
                            PublicInteractionEntry(
                                hash = it,
                                post = postUid,
                                author = postAuthor,
                                timestamp = timestamp,
                            )
                        }
                    }

                // Reactions come before tags. This order feeds the content key, so changing it
                // triggers a republish.
                return reactions
                    .filter { it.audience == Audience.PUBLIC }
                    .mapNotNull {
                        entry(it.blobHash, it.removalBlobHash, it.removedAt, it.timestamp, it.postUid, it.postAuthor)
                    } +
                    tags
                        .filter { it.audience == Audience.PUBLIC }
                        .mapNotNull {
                            entry(it.blobHash, it.removalBlobHash, it.removedAt, it.timestamp, it.postUid, it.postAuthor)
                        }
            }
        }
    }

    /**
     * (Re-)publish the current public channel state.
     *
     * - Retires own public entries that have left the `cleanupAgeMs` retention window.
     * - Builds the listing from the own public posts and interactions.
     * - If there is no own identity, or the listing is empty and nothing was ever
     *   published, does nothing.
     * - If the listing is identical to the last published one, returns the previous
     *   announcement.
     * - Otherwise assigns `sequence + 1`, signs the manifest, stores its bytes as a blob,
     *   signs an announcement pointing to it and records it with the content key.
     *
     * Returns the announcement, or `null` if there was nothing to publish.
     */
    suspend fun publish(): PublicAnnouncement? {
        val now = clock()
        val myId = iroh.nodeId()
        val identity = db.identityDao().findByOwner(myId) ?: return null
        // An identity that has never been stored as a blob is published first, so the manifest can
        // point to it.
        val identityHash = identity.blobHash ?: ContentPublisher(iroh, db, signer).publishIdentity(identity)
        val cleanupAge = cleanupAgeMs()
        val retired = PostLifetime.retired(db.actionDao().all(), cleanupAge, now, Audience.PUBLIC)
        val interactions = Listing.interactionEntries(
            db.reactionDao().ownPublic(myId),
            db.tagDao().ownPublic(myId),
        )
        val listing = Listing.of(
            identityHash,
            db.postDao().ownPublicPosts(myId),
            retired,
            cleanupAge,
            now,
            interactions,
        )

        // Once anything has been published, an empty listing is still published, so subscribers
        // learn that earlier entries are gone.
        if (listing.isEmpty() && !state.used) {
            // Empty and never published before: nothing to tell subscribers.
            return null
        }
        val key = listing.key()
        val previous = state.announcement
        // A matching content key alone is not enough to skip publishing. There must also be a
        // recorded announcement to return.
        if (previous != null && key == state.content) {
            // Unchanged since the last publish: the counter is not bumped and no new
            // blob is stored.
            return previous
        }

        // Each new manifest and announcement pair gets a strictly larger sequence than the last
        // recorded one.
        val next = state.sequence + 1
        val manifest = PublicManifest(
            owner = myId,
            sequence = next,
            updatedAt = now,
            identity = listing.identity,
            posts = listing.posts,
            interactions = listing.interactions,
            retired = listing.retired,
        ).signed(signer)
        // The blob holds the signed manifest's JSON, and the announcement signs this hash, so the
        // manifest must be signed and stored before the announcement is built.
        val manifestHash = iroh.storeBlob(GsonProvider.gson.toJson(manifest).toByteArray())

        val announcement = PublicAnnouncement(
            owner = myId,
            manifestHash = manifestHash,
            sequence = next,
        ).signed(signer)
        // The state is recorded only after the blob is stored and the announcement signed. If
        // anything before this throws, the state is untouched and the next call reuses the same
        // sequence number.
        state.record(announcement, key)
        Log.i(TAG, "Public manifest $next: ${listing.posts.size} posts, ${listing.interactions.size} interactions, ${listing.retired.size} retired (${manifestHash.toString()})")
        return announcement
    }
}
