package com.velvavo.bailiwick.storage.keys

import android.util.Log

import com.velvavo.bailiwick.ciphers.AesGcmEncryptor
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.crypto.KeyGenerator
import com.velvavo.bailiwick.crypto.KeyRetrieval
import com.velvavo.bailiwick.crypto.KeyStorage
import com.velvavo.bailiwick.models.db.ContactKey
import com.velvavo.bailiwick.models.db.OwedRotation
import com.velvavo.bailiwick.models.iroh.ManifestUtils
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.workers.ContentPublisher
import com.velvavo.bailiwick.workers.LostAttachments
import com.velvavo.bailiwick.workers.MissingAttachmentException

import java.nio.file.Path
import java.util.Base64
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Per-circle encryption keys: generation, distribution to members, and rotation when a
 * circle's membership changes.
 *
 * Rotation republishes every post still inside the cleanup window under the new key and
 * retires its old encryptions, own reactions and tags included.
 */
class CircleKeyManager(
    internal val db: BailiwickDatabase,
    irohNode: IrohNode,
    keyRing: Ed25519Keyring,
    keySender: KeySender,
    private val hooks: CircleKeyHooks,
    private val filesDir: Path,
    private val lostAttachments: LostAttachments,
) {
    private val iroh = irohNode
    private val identity = keyRing
    private val sender = keySender

    companion object {
        /** `update_key` payload `circleId` values that carry a non-circle key. */
        const val MANIFEST = "manifest"
        const val TOPIC = "topic"

        private const val TAG = "CircleKeys"

        /** Key-store tag for a circle's content key. */
        fun circleTag(circleId: Long) = "circle:$circleId"
    }

    /** Serialises key rotations and re-encryptions. */
    private val rotation = Mutex()

    /**
     * Generate a content key for a circle the first time we need one. Never overwrites -- a
     * circle that already has a key keeps it.
     */
    fun ensureCircleKey(circleId: Long) {
        // Any stored key for the circle, old or current, counts as having one.
        if (db.keyDao().keysFor(circleTag(circleId)).isNotEmpty()) return
        KeyGenerator.generateAesKeyForCircle(db.keyDao(), filesDir, circleId, hooks.keystoreCipher())
        Log.i(TAG, "Generated key for circle $circleId")
    }

    fun circleKey(circleId: Long): ByteArray =
        KeyRetrieval.getKeyBytesForCircle(db.keyDao(), filesDir, circleId.toInt(), hooks.keystoreCipher())

    /**
     * Every stored key of a circle, as ciphers. Empty for a circle we generated no key for.
     */
    private fun circleCiphers(circleId: Long): List<Encryptor> {
        val aliases = db.keyDao().keysFor(circleTag(circleId)).map { it.alias }
        if (aliases.isEmpty()) return emptyList()
        // The key file is loaded once and searched for every alias.
        val stored = KeyStorage.loadKeyFile(filesDir, hooks.keystoreCipher())
        return aliases
            .mapNotNull { alias -> stored.keys.firstOrNull { it.alias == alias } }
            .map { AesGcmEncryptor(Base64.getDecoder().decode(it.encKey)) }
    }

    /**
     * Everyone in a circle except ourselves, as node ids, limited to contacts we granted keys.
     */
    fun memberNodeIds(circleId: Long): List<NodeId> =
        db.circleMemberDao().membersFor(circleId)
            .mapNotNull { identityId -> db.identityDao().find(identityId)?.owner }
            .distinct()
            .filter { nodeId -> nodeId != identity.nodeId && db.peerTopicDao().findByNodeId(nodeId)?.grantedByUs == true }

    /** Distribute a circle's current key to one newly added member. */
    suspend fun onMemberAdded(circleId: Long, identityId: Long) {
        // An unknown identity or one with no owner gets no key.
        val node = withContext(Dispatchers.IO) { db.identityDao().find(identityId)?.owner } ?: return
        if (node == identity.nodeId) return

        // Only contacts we granted receive circle keys.
        val member = withContext(Dispatchers.IO) { db.peerTopicDao().findByNodeId(node) }
        if (member == null || !member.grantedByUs) {
            Logs.d(TAG, "Not sending circle $circleId key to ${node.take(12)}…: not a granted contact")
            return
        }

        val key = withContext(Dispatchers.IO) { circleKey(circleId) }
        sender.enqueue(node, "update_key", UpdateKeyPayload(circleTag(circleId), key.b64(), "added"))
        Log.i(TAG, "Sent circle $circleId key to ${node.take(12)}…")
    }

    /**
     * Forget a member locally and, unless it was us or someone in the circle only for grouping,
     * record that the circle owes a key rotation.
     */
    fun recordMemberRemoved(circleId: Long, identityId: Long) {
        db.runInTransaction {
            db.circleMemberDao().delete(circleId, identityId)
            val owner = db.identityDao().find(identityId)?.owner
            // An identity that can no longer be found has a null owner. isGroupingOnly(null) is
            // false, so such a removal still owes a rotation.
            if (owner != identity.nodeId && !isGroupingOnly(owner)) {
                db.owedRotationDao().insert(OwedRotation(circleId, System.currentTimeMillis()))
            }
        }
    }

    /** Someone neither followed nor a peer we exchange keys with: in a circle only for grouping. */
    private fun isGroupingOnly(owner: NodeId?): Boolean =
        owner != null && db.userDao().findByNodeId(owner) == null &&
            db.peerTopicDao().findByNodeId(owner) == null

    /** Remove a member from a circle and rotate the circle's key where needed. */
    suspend fun removeMember(circleId: Long, identityId: Long) {
        // The membership and the owed row are written first, in one transaction. If the process
        // dies before the rotation finishes, resumeOwedRotations still finds the row and retries
        // it.
        withContext(Dispatchers.IO) { recordMemberRemoved(circleId, identityId) }
        onMemberRemoved(circleId, identityId)
    }

    /**
     * A member left the circle: rotate its key so they cannot read what is published from here on.
     */
    suspend fun onMemberRemoved(circleId: Long, identityId: Long) {
        val (departedNode, groupingOnly) = withContext(Dispatchers.IO) {
            val owner = db.identityDao().find(identityId)?.owner
            owner to isGroupingOnly(owner)
        }
        // A null departed node still rotates; only our own identity is skipped.
        if (departedNode != null && departedNode == identity.nodeId) return

        // Someone there only for grouping never held our circle keys, so nothing needs rotating.
        if (groupingOnly) {
            Logs.d(TAG, "Followed ${departedNode?.take(12)}… left circle $circleId: grouping only, nothing to rotate")
            return
        }

        val reason = "member ${departedNode?.take(12)} removed"
        rotateCircle(circleId, reason)
    }

    /**
     * Retry rotations owed by an earlier run and not finished in it; returns how many completed.
     *
     * A failed rotation leaves its owed row in place and is not counted.
     */
    suspend fun resumeOwedRotations(): Int = rotation.withLock {
        val owed = withContext(Dispatchers.IO) { db.owedRotationDao().all().map { it.circleId } }
        var completed = 0
        for (circleId in owed) {
            // Calls the locked variant directly because this coroutine already holds the rotation
            // Mutex, and a Kotlin Mutex is not reentrant: going through rotateCircle here would
            // suspend forever.
            try {
                rotateCircleLocked(circleId, reason = "resuming a member removal")
                completed++
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The row stays, so a later run retries it.
                Log.e(TAG, "Resumed rotation of circle $circleId failed again; retried later: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Resumed rotation of circle $circleId failed again; retried later", e)
            }
        }
        if (owed.isNotEmpty()) Log.i(TAG, "Finished $completed of ${owed.size} owed circle rotations")
        completed
    }

    /**
     * Replace a circle's content key, re-encrypt every post still inside the cleanup window under
     * the new one, and distribute the new key to who remains.
     */
    suspend fun rotateCircle(circleId: Long, reason: String) =
        rotation.withLock { rotateCircleLocked(circleId, reason) }

    private suspend fun rotateCircleLocked(
        circleId: Long,
        reason: String,
        withholdFrom: NodeId? = null,
        withholdIdentities: List<Long> = emptyList(),
    ) {
        withContext(Dispatchers.IO) {
            // The circle may be gone by now; its owed rotations go with it.
            val circle = db.circleDao().findOrNull(circleId)
            if (circle == null) {
                db.owedRotationDao().deleteFor(circleId)
                return@withContext
            }
            // Only the owed rows seen now are cleared at the end.
            val resolvedAtStart = db.owedRotationDao().idsFor(circleId)
            Log.i(TAG, "Rotating key for circle ${circle.id}: $reason")

            // Posts whose attachment is gone from this device are retired rather than re-encrypted.
            try {
                val posts = db.postDao().findAll(db.circlePostDao().postsIn(circleId))
                    .filter { it.blobHash != null }
                val retired = lostAttachments.retireLost(posts)
                if (retired.isNotEmpty()) {
                    Log.w(TAG, "Retired ${retired.size} posts with a lost attachment from circle $circleId")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to retire posts with a lost attachment from circle $circleId: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Failed to retire posts with a lost attachment from circle $circleId", e)
            }

            val preceding = circleCiphers(circleId)
            // Captured before the new key is generated, so neither preceding nor previous includes
            // it. It is null for a circle that had no key, and then reactions and tags are not
            // re-encrypted at all.
            val previous = preceding.firstOrNull()
            KeyGenerator.generateAesKeyForCircle(db.keyDao(), filesDir, circleId, hooks.keystoreCipher())
            val key = circleKey(circleId)
            val publishing = AesGcmEncryptor(key)

            val publisher = ContentPublisher(iroh, db, identity.signer())
            // Posts inside the cleanup window are re-encrypted; older ones are marked as being
            // under a retired key.
            val cutoff = hooks.cleanupAgeMs()
            val now = System.currentTimeMillis()
            val circlePosts = db.postDao().findAll(db.circlePostDao().postsIn(circleId))
            val (toRotate, toRetire) = circlePosts.partition {
                ManifestUtils.isWithinRetention(it.timestamp, it.lastTouchedAt, cutoff, now)
            }
            for (post in toRetire) {
                // Posts without a blob have nothing published, so nothing is marked.
                if (post.blobHash != null) {
                    db.circlePostDao().setUnderRetiredKey(circleId, post.id, true)
                }
            }

            // Blobs superseded by this rotation, handed to the publisher however the rotation ends.
            val generated = mutableListOf<BlobHash>()
            try {
                var count = 0
                for (post in toRotate) {
                    val hash = post.blobHash ?: continue
                    try {
                        // Must be read before publishPost. Otherwise the blob just published under
                        // the new key would count as superseded and be retired with the old ones.
                        val superseded = publisher.publishedBlobs(hash, preceding)
                        publisher.publishPost(post, circleId, publishing)
                        // The old encryptions are retired only after the new publish succeeded; if
                        // publishing throws, the post stays readable under its old key.
                        generated += publisher.retireSuperseded(hash, superseded)
                        count++
                    } catch (e: Exception) {
                        // Left under the old key.
                        Log.e(TAG, "Failed to re-encrypt post ${post.id}: ${e.javaClass.simpleName}")
                        Logs.d(TAG, "Failed to re-encrypt post ${post.id}", e)
                    }
                }
                Log.i(TAG, "Re-encrypted $count posts for circle $circleId")

                // Own reactions and tags are re-encrypted too; they need the previous key to read.
                if (previous != null) {
                    var reencryptedInteractions = 0
                    for (reaction in db.reactionDao().ownForCircle(identity.nodeId, circleId)) {
                        if (reaction.removedAt == null) {
                            reencryptedInteractions += reencryptListed(
                                publisher, previous, publishing, generated, reaction.blobHash, "reaction",
                                UpdateReactionHash(this@CircleKeyManager, reaction))
                        } else {
                            // A removed reaction's original blob is retired; its removal is re-encrypted.
                            reaction.blobHash?.let { generated += it }
                            reencryptedInteractions += reencryptListed(
                                publisher, previous, publishing, generated, reaction.removalBlobHash, "reaction removal",
                                MarkReactionRemoved(this@CircleKeyManager, reaction))
                        }
                    }
                    for (tag in db.tagDao().ownForCircle(identity.nodeId, circleId)) {
                        if (tag.removedAt == null) {
                            reencryptedInteractions += reencryptListed(publisher, previous, publishing, generated, tag.blobHash, "tag", UpdateTagHash(this@CircleKeyManager, tag))
                        } else {
                            tag.blobHash?.let { generated += it }
                            reencryptedInteractions += reencryptListed(
                                publisher, previous, publishing, generated, tag.removalBlobHash, "tag removal",
                                MarkTagRemoved(this@CircleKeyManager, tag))
                        }
                    }
                    Log.i(TAG, "Re-encrypted $reencryptedInteractions reactions and tags for circle $circleId")
                }
            } finally {
                // NonCancellable: a cancelled rotation still has to hand over what it superseded.
                withContext(NonCancellable) { deleteRetired(publisher, generated) }
            }

            // Recipients of the new key: everyone who still has the circle.
            for (member in memberNodeIds(circleId)) {
                // Memberships of a removed contact are only deleted at the end of the rotation, so
                // memberNodeIds still lists that contact here; this skip is what keeps the new key
                // from reaching them.
                if (withholdFrom != null && member == withholdFrom) continue
                sender.enqueue(member, "update_key", UpdateKeyPayload(circleTag(circleId), key.b64(), "rotated"))
            }

            // The departed memberships and the owed rows are forgotten in one write.
            db.runInTransaction {
                // Deleting the withheld memberships together with the owed rows means a crash
                // before this point leaves both in place for a retry.
                for (identityId in withholdIdentities) db.circleMemberDao().delete(circleId, identityId)
                if (resolvedAtStart.isNotEmpty()) db.owedRotationDao().delete(resolvedAtStart)
            }
        }
        // A new key means a new manifest.
        hooks.publishManifest()
    }

    /**
     * Re-encrypt one reaction or tag blob under the rotated key and record where it now lives.
     * A blob that fails to re-encrypt is logged and skipped; returns 1 on success, else 0.
     */
    private suspend fun reencryptListed(
        publisher: ContentPublisher,
        previous: Encryptor,
        publishing: Encryptor,
        generated: MutableList<BlobHash>,
        blobHash: BlobHash?,
        what: String,
        store: (BlobHash) -> Unit,
    ): Int {
        if (blobHash == null) return 0
        return try {
            val fresh = publisher.reencrypt(blobHash, previous, publishing)
            store(fresh)
            // The old blob is queued for retirement only after the replacement was stored, so a
            // failed re-encryption leaves the original in place and referenced.
            generated += blobHash
            1
        } catch (e: Exception) {
            Log.e(TAG, "Failed to re-encrypt $what $blobHash: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Failed to re-encrypt $what $blobHash", e)
            0
        }
    }

    /**
     * Re-encrypt the posts of each circle that are still under a retired key, publishing them
     * under the circle's current key and retiring the superseded blobs.
     *
     * Only posts still within retention are re-encrypted. A post with a lost attachment is
     * handed to [LostAttachments] instead. Returns how many posts were re-encrypted.
     */
    suspend fun reencryptRevived(now: Long = System.currentTimeMillis()): Int = rotation.withLock {
        val publisher = ContentPublisher(iroh, db, identity.signer())
        val cleanupAgeMs = hooks.cleanupAgeMs()
        val retired = mutableListOf<BlobHash>()
        var revived = 0
        try {
            for (circle in db.circleDao().all()) {
                val darkened = db.postDao()
                    .findAll(db.circlePostDao().underRetiredKeyIn(circle.id))
                    .filter {
                        ManifestUtils.isWithinRetention(
                            it.timestamp,
                            it.lastTouchedAt,
                            cleanupAgeMs,
                            now,
                        )
                    }
                // Circles with nothing to revive are skipped before their keys are loaded.
                if (darkened.isEmpty()) continue

                // A circle whose keys cannot be loaded is skipped.
                val ciphers = try {
                    circleCiphers(circle.id)
                } catch (e: Exception) {
                    // Only the exception type goes to the error log; the full exception goes to
                    // Logs.d.
                    Log.e("CircleKeys", "Cannot load the keys of circle ${circle.id}: ${e.javaClass.simpleName}")
                    Logs.d("CircleKeys", "Cannot load the keys of circle ${circle.id}", e)
                    continue
                }
                // The first cipher is taken as the circle's current key; a circle with no ciphers
                // is skipped.
                val current = ciphers.firstOrNull() ?: continue

                for (post in darkened) {
                    // A post with no blob hash has nothing to re-encrypt and is not counted.
                    val oldHash = post.blobHash ?: continue
                    try {
                        // Captured before re-publishing, so the old blobs can be retired afterwards.
                        val alsoRetire = publisher.publishedBlobs(oldHash, ciphers)
                        // Publish under the current key first, then retire the superseded blobs.
                        publisher.publishPost(post, circle.id, current)
                        // Retired blobs are gathered across every circle and finished together in
                        // the finally block, not per post.
                        retired += publisher.retireSuperseded(oldHash, alsoRetire)
                        revived++
                    } catch (e: MissingAttachmentException) {
                        // The attachment's bytes are gone; the post is retired instead.
                        try {
                            lostAttachments.retire(post, e.missing)
                        } catch (marking: Exception) {
                            // A post whose retirement fails is neither revived nor retired, and
                            // the loop goes on.
                            Log.e("CircleKeys", "Failed to retire revived post ${post.id} with a lost attachment: ${marking.javaClass.simpleName}")
                            Logs.d("CircleKeys", "Failed to retire revived post ${post.id} with a lost attachment", marking)
                        }
                    } catch (e: Exception) {
                        // The post stays under its retired key and is not counted; the remaining
                        // posts still run.
                        Log.e("CircleKeys", "Failed to re-encrypt revived post ${post.id}: ${e.javaClass.simpleName}")
                        Logs.d("CircleKeys", "Failed to re-encrypt revived post ${post.id}", e)
                    }
                }
            }
        } finally {
            // Runs even if the loop throws or the coroutine is cancelled, so blobs retired before
            // that point are still deleted.
            withContext(NonCancellable) { reencryptDeleteOwn(publisher, retired) }
        }
        if (revived > 0) Log.i("CircleKeys", "Re-encrypted $revived revived posts under their circle's current key")
        revived
    }

    /**
     * Tear down after a removed contact: rotate every circle they were in and, if we granted
     * them keys, the manifest and topic keys too, handing the new keys to whoever remains.
     */
    suspend fun onContactRemoved(nodeId: NodeId) = rotation.withLock { onContactRemovedLocked(nodeId) }

    private suspend fun onContactRemovedLocked(nodeId: NodeId) {
        // Read before any rotation, because rotateCircleLocked deletes these identities'
        // memberships and circlesFor would then find nothing.
        val removedIds = withContext(Dispatchers.IO) { db.identityDao().identitiesFor(nodeId).map { it.id } }
        val affected = withContext(Dispatchers.IO) {
            removedIds.flatMap { db.circleMemberDao().circlesFor(it) }.distinct()
        }
        for (circleId in affected) {
            // Same as the resumed rotations: the lock is already held, so only the locked variant
            // may be called here.
            rotateCircleLocked(
                circleId,
                reason = "contact ${nodeId.take(12)}… removed",
                withholdFrom = nodeId,
                withholdIdentities = removedIds,
            )
        }

        // The manifest and topic keys are only worth rotating for someone who was granted them
        // (or whose rotation an earlier run left owed); his keys, peer topic, outbox and pending
        // introductions go in the same transaction, so he is no longer among the remaining.
        val owed = withContext(Dispatchers.IO) { rotationOwedTransaction(this@CircleKeyManager, nodeId) }
        // Unsubscribes whether or not we granted keys; only the key rotation below depends on the
        // grant.
        hooks.unsubscribePeer(nodeId)
        if (!owed) return

        val manifestKey = hooks.rotateManifestKey()
        val topicKey = hooks.rotateTopicKey()

        val remaining = withContext(Dispatchers.IO) {
            db.peerTopicDao().all()
                .filter { it.grantedByUs }
                .map { it.nodeId }
        }
        for (peer in remaining) {
            sender.enqueue(peer, "update_key", UpdateKeyPayload(MANIFEST, manifestKey.b64(), "rotated"))
            sender.enqueue(peer, "update_key", UpdateKeyPayload(TOPIC, topicKey.b64(), "rotated"))
        }
        Log.i(TAG, "Rotated manifest and topic keys after removing ${nodeId.take(12)}…; notified ${remaining.size} contacts")

        // The old manifest is encrypted under a key the removed contact still holds.
        hooks.publishManifest()

        // Done last, after the manifest is republished under the new key.
        withContext(Dispatchers.IO) { clearKeyRotationOwed(this@CircleKeyManager, nodeId) }
    }

    /**
     * Store a key a contact sent us, kept under the sender's node id.
     */
    suspend fun storeContactKey(from: NodeId, circleId: String, keyB64: String, reason: String) {
        when (circleId) {
            MANIFEST -> {
                // Only kept for a contact we have a peer topic for.
                withContext(Dispatchers.IO) {
                    // A manifest key from a contact without a peer topic is dropped. The stored
                    // topic key is kept as it was.
                    val peer = db.peerTopicDao().findByNodeId(from) ?: return@withContext
                    db.peerTopicDao().storeGrantedKeys(from, peer.topicKey, Base64.getDecoder().decode(keyB64))
                    Log.i(TAG, "Manifest key for ${from.take(12)}… $reason")
                }
                return
            }
            TOPIC -> {
                // A new topic key means re-subscribing to the contact.
                val key = Base64.getDecoder().decode(keyB64)
                val peer = withContext(Dispatchers.IO) { db.peerTopicDao().findByNodeId(from) } ?: return
                // Only the topic key changes; the manifest key already held for this peer is
                // written back unchanged.
                withContext(Dispatchers.IO) { db.peerTopicDao().storeGrantedKeys(from, key, peer.manifestKey) }
                hooks.resubscribePeer(from, key)
                Log.i(TAG, "Topic key for ${from.take(12)}… $reason; re-subscribed")
                return
            }
        }

        withContext(Dispatchers.IO) {
            db.contactKeyDao().insert(ContactKey(from, circleId, keyB64))
            // Only a rotation retires the other keys held for this circle from this sender. An
            // "added" key is stored alongside any existing ones.
            if (reason == "rotated") {
                db.contactKeyDao().retireOthers(from, circleId, keyB64)
            }
            Log.i(TAG, "Stored $reason key for $circleId from ${from.take(12)}…")
        }
    }

    /**
     * Standard Base64 alphabet with padding, matching the decoder used when the key is received.
     */
    private fun ByteArray.b64(): String = Base64.getEncoder().encodeToString(this)
}
