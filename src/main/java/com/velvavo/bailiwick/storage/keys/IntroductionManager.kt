package com.velvavo.bailiwick.storage.keys

import android.util.Log

import com.google.gson.Gson
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.models.Introduction
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.models.db.PendingIntroduction
import com.velvavo.bailiwick.models.db.User
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.util.GsonProvider

import java.util.Base64

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The introduction handshake: issuing and scanning introduction cards, sending and receiving
 * `introduce` and `key_grant` messages, and the inbox of pending introductions awaiting consent.
 */
class IntroductionManager(
    internal val db: BailiwickDatabase,
    keyRing: Ed25519Keyring,
    keySender: KeySender,
    private val hooks: IntroductionHooks,
    ownKeysProvider: suspend (circleIds: List<Long>?) -> OwnKeys,
) {
    internal val identity = keyRing
    private val sender = keySender
    private val ownKeys = ownKeysProvider

    /**
     * Card inspection result, for the scan flow.
     */
    sealed class ScanResult {
        data class Ok(val introduction: Introduction) : ScanResult()
        object NeedsUpdate : ScanResult()
        object Invalid : ScanResult()
        object Self : ScanResult()
        data class AlreadyConnected(val introduction: Introduction) : ScanResult()
    }

    // --- issuing -------------------------------------------------------------

    suspend fun issueIntroduction(name: String, addresses: List<String>): Introduction {
        val introduction = Introduction.create(identity, name, addresses)
        // Stored so a key_grant carrying this msgId can be matched in onKeyGrant.
        withContext(Dispatchers.IO) { IssueIntroduction(this@IntroductionManager, introduction)() }
        return introduction
    }

    // --- scanning ------------------------------------------------------------

    suspend fun inspect(raw: String): ScanResult {
        val intro = when (val d = Introduction.read(raw)) {
            is Introduction.Decoded.Invalid -> return ScanResult.Invalid
            is Introduction.Decoded.Newer -> return ScanResult.NeedsUpdate
            is Introduction.Decoded.Valid -> d.introduction
        }
        // Scanning our own card is reported rather than granting to ourselves.
        if (intro.nodeId == identity.nodeId) return ScanResult.Self
        val existing = withContext(Dispatchers.IO) {
            db.peerTopicDao().findByNodeId(intro.nodeId)
        }
        // A one-way link counts as Ok, so scanning again can complete the missing direction.
        return if (existing != null && existing.grantedByUs && existing.grantedToUs) {
            ScanResult.AlreadyConnected(intro)
        } else {
            ScanResult.Ok(intro)
        }
    }

    /** Accept a scanned introduction: make the introducer a contact and grant them our keys. */
    suspend fun accept(intro: Introduction) {
        grantTo(intro.nodeId, intro.name, intro.addresses, intro.msgId)
        Log.i(TAG, "Granted access to ${intro.nodeId.take(12)}… in answer to ${intro.msgId.take(8)}")
    }

    // --- re-grant ------------------------------------------------------------

    /**
     * Re-send our keys to a contact, for the circles they are currently a member of.
     */
    suspend fun regrant(intro: Introduction) {
        val circles = withContext(Dispatchers.IO) { currentCircles(intro.nodeId) }
        grantTo(intro.nodeId, intro.name, intro.addresses, intro.msgId, circles)
        Log.i(TAG, "Re-sent our keys to ${intro.nodeId.take(12)}… in answer to ${intro.msgId.take(8)}")
    }

    /**
     * Make `nodeId` a contact of ours: their user, their addresses, and a key_grant carrying
     * our keys.
     */
    private suspend fun grantTo(
        nodeId: NodeId, name: String, addresses: List<String>, msgId: String,
        circleIds: List<Long>? = null, reply: Boolean = false,
    ) {
        // The user row must exist before addresses and the pull hook refer to it; nowPulled fires
        // only the first time.
        val isNew = withContext(Dispatchers.IO) { GrantToNewlyPulled(this@IntroductionManager, nodeId, addresses, name)() }
        hooks.addPeerAddresses(nodeId, addresses)
        if (isNew) hooks.nowPulled(nodeId)
        sendGrant(nodeId, msgId, name, circleIds, reply)
    }

    // --- introducing ---------------------------------------------------------

    /** Contacts we can introduce [subject] to: granted by us, not pending removal, not the
     *  subject and not ourselves. */
    suspend fun introducibleContacts(subject: NodeId): List<PeerTopic> = withContext(Dispatchers.IO) {
        val pendingRemoval = db.userDao().all()
            .filter { it.pendingRemoval }.map { it.nodeId }.toSet()
        introducible(db.peerTopicDao().withTopic(), subject, identity.nodeId, pendingRemoval)
    }

    /** Whether [nodeId] is a contact we granted that is not pending removal. */
    fun canIntroduce(nodeId: NodeId): Boolean {
        // Not a suspend function: both lookups run on the caller's thread.
        val topic = db.peerTopicDao().findByNodeId(nodeId) ?: return false
        val user = db.userDao().findByNodeId(nodeId)
        // A missing user row counts as not pending removal.
        return topic.grantedByUs && user?.pendingRemoval != true
    }

    /**
     * Introduce [subject] to each of [others] (at most 10). Every party has to be a contact.
     */
    suspend fun introduce(subject: NodeId, others: List<NodeId>, message: String?) {
        require(others.isNotEmpty()) { "nobody to introduce ${subject.take(12)}… to" }
        // Matches the limit of 10 that onIntroduce enforces when receiving.
        require(others.size <= IntroducePayload.MAX_OTHERS) {
            "at most 10 others per introduction, got ${others.size}"
        }
        // Rejects repeated ids and the subject appearing among the others, so nobody is introduced
        // to themselves.
        require(others.distinct().size == others.size && subject !in others) {
            "duplicate party in introduction"
        }
        require(identity.nodeId != subject && identity.nodeId !in others) {
            "cannot introduce ourselves"
        }

        val contacts = withContext(Dispatchers.IO) {
            (others + subject).associateWith {
                // Every party is looked up before anything is enqueued, so one non-contact aborts
                // the whole introduction with nothing sent.
                requireNotNull(db.peerTopicDao().findByNodeId(it)) { "not a contact: $it" }
            }
        }
        fun party(id: NodeId): IntroductionParty {
            val topic = contacts.getValue(id)
            return IntroductionParty(id, topic.displayName ?: "", topic.addresses)
        }
        for ((to, payload) in IntroducePayload.fanOut(party(subject), others.map { party(it) }, message)) {
            sender.enqueue(to, "introduce", payload)
        }
        Log.i(TAG, "Introduced ${subject.take(12)}… to ${others.size} contact(s)")
    }

    // --- introducing us to someone -------------------------------------------

    suspend fun onIntroduce(from: NodeId, payload: IntroducePayload) {
        // A payload over the limit is dropped whole, not truncated.
        if (!payload.withinLimit) {
            Log.w(TAG, "Dropped introduce from ${from.take(12)}… naming ${payload.others.size} people (limit 10)")
            return
        }
        withContext(Dispatchers.IO) {
            OnIntroduce(this@IntroductionManager, from, payload)()
        }
    }

    internal fun storeIntroduced(from: NodeId, introducerName: String?, message: String?, other: IntroducedPeer) {
        val msgId = other.msgId
        // A missing msgId or an invalid node id skips only this entry; the others in the payload
        // are still stored.
        if (msgId.isNullOrBlank() || !NodeIdCodec.isValid(other.nodeId)) {
            Log.w(TAG, "Malformed introduction from ${from.take(12)}…; skipped")
            return
        }
        // Neither ourselves nor the introducer is introduced to us.
        if (other.nodeId == identity.nodeId || other.nodeId == from) return

        // Already stored for this introduction.
        val byMsgId = db.pendingIntroductionDao().findByMsgId(msgId)
        // A repeated introduce for the same msgId is ignored, so redelivery never duplicates rows
        // or announcements.
        if (byMsgId.any { it.kind == "introduced" }) return

        val granted = db.peerTopicDao().findByNodeId(other.nodeId)
        if (granted?.grantedByUs == true) {
            Log.i(TAG, "Introduced to ${other.nodeId.take(12)}…, already a contact; nothing to decide")
            return
        }

        // An earlier pending entry wins, unless it only holds a grant awaiting consent.
        val existing = db.pendingIntroductionDao().findByNodeId(other.nodeId)
        // A needs_consent row is replaced by the introduced row below, which carries over its
        // grantJson so the grant is not lost.
        if (existing != null && existing.kind != "needs_consent") {
            Log.i(TAG, "Introduction to ${other.nodeId.take(12)}… already pending; keeping the earlier one")
            return
        }

        val row = PendingIntroduction(
            fromNodeId = other.nodeId,
            name = other.name.orEmpty(),
            msgId = msgId,
            kind = "introduced",
            grantJson = existing?.grantJson,
            addresses = other.addresses.orEmpty(),
            introducerNodeId = from,
            introducerName = introducerName,
            message = message,
        ).also { it.id = db.pendingIntroductionDao().upsert(it) }
        hooks.onNewPending(row)
        Log.i(TAG, "${from.take(12)}… introduced us to ${other.nodeId.take(12)}… (${msgId.take(8)})")
    }

    // --- receiving a grant -----------------------------------------------------

    /**
     * Install a grant and route it:
     *
     *  - It answers an introduction we accepted and granted: the connection is complete.
     *  - It answers an introduction we have not accepted yet: store it for our decision.
     *  - It grants us again while we are connected and is not a reply: apply it and re-send ours.
     *  - It answers an introduction of ours: apply it and await our decision to grant back.
     *  - It comes from a contact we granted: apply it.
     *  - Anything else is held for the user's consent.
     */
    suspend fun onKeyGrant(from: NodeId, grant: KeyGrantPayload) {
        // All lookups happen before routing, so the branches below see one consistent snapshot of
        // this call.
        val issued = withContext(Dispatchers.IO) { issuedFor(grant) }
        val granted = withContext(Dispatchers.IO) { db.peerTopicDao().findByNodeId(from) }
        val introduced = withContext(Dispatchers.IO) {
            db.pendingIntroductionDao().findByMsgId(grant.msgId)
                .firstOrNull { it.kind == "introduced" && it.fromNodeId == from }
        }
        val removing = withContext(Dispatchers.IO) {
            db.userDao().findByNodeId(from)?.pendingRemoval == true
        }
        when {
            // Branch order matters: the first match wins, so introduction answers are checked
            // before the plain contact cases, and a reply grant never reaches the re-send branch.
            introduced?.acceptedAt != null && granted != null && granted.grantedByUs -> {
                applyGrant(from, grant)
                Log.i(TAG, "Connection with ${from.take(12)}… through introduction ${grant.msgId.take(8)} complete")
            }
            // The grant is only stored, not applied; acceptIntroduced applies it once the user
            // agrees.
            introduced != null && introduced.acceptedAt == null -> {
                withContext(Dispatchers.IO) {
                    OnKeyGrant(this@IntroductionManager, introduced, grant)()
                }
                Log.i(TAG, "${from.take(12)}… accepted introduction ${grant.msgId.take(8)}; awaiting our decision")
            }
            // The re-send goes out with reply = true, so the peer's matching branch rejects it and
            // the exchange stops after one round instead of repeating.
            granted != null && granted.grantedByUs && granted.grantedToUs && !removing && !grant.reply -> {
                applyGrant(from, grant)
                if (issued != null && issued.consumedBy == null) {
                    withContext(Dispatchers.IO) { db.issuedIntroductionDao().consume(grant.msgId, from) }
                }
                val circleIds = withContext(Dispatchers.IO) { currentCircles(from) }
                sendGrant(from, grant.msgId, grant.name, circleIds, reply = true)
                Log.i(TAG, "${from.take(12)}… granted again while connected; re-sent our keys")
            }
            // Consumed, and held as needs_our_grant until we decide to grant back. It
            // sits before the contact branch, so a first answer to our card is always recorded.
            issued != null && issued.consumedBy == null -> {
                applyGrant(from, grant)
                withContext(Dispatchers.IO) { consumeAndStorePending(grant, from) }
                Log.i(TAG, "${from.take(12)}… answered our introduction ${grant.msgId.take(8)}; awaiting our decision to grant back")
            }
            granted != null && granted.grantedByUs -> {
                applyGrant(from, grant)
                Log.i(TAG, "Connection with ${from.take(12)}… complete (both directions)")
            }
            // Reached only for a card already consumed by someone we have not granted; it is held
            // rather than applied.
            issued != null -> {
                Log.w(TAG, "key_grant from ${from.take(12)}… reuses consumed introduction ${grant.msgId.take(8)}; holding for consent")
                hold(from, grant)
            }
            else -> {
                Log.i(TAG, "Unsolicited key_grant from ${from.take(12)}…; holding for consent")
                hold(from, grant)
            }
        }
    }

    /** Hold a grant until the user decides. */
    private suspend fun hold(from: NodeId, grant: KeyGrantPayload) {
        withContext(Dispatchers.IO) {
            storeNew(PendingIntroduction(
                fromNodeId = from, name = grant.name,
                msgId = grant.msgId, kind = "needs_consent",
                grantJson = gson.toJson(grant), addresses = grant.addresses.orEmpty(),
            ))
        }
    }

    internal fun storeNew(row: PendingIntroduction) {
        val dao = db.pendingIntroductionDao()
        // Only announce it when nothing unaccepted was already held for this peer.
        val alreadyHeld = dao.findByNodeId(row.fromNodeId)?.takeIf { it.acceptedAt == null } != null
        row.id = dao.upsert(row)
        if (!alreadyHeld) hooks.onNewPending(row)
    }

    // --- decisions -------------------------------------------------------------

    /**
     * Accept the introduction or grant held in [pending] and grant ours back.
     *
     * [circleIds] is which circles they get; it must not be empty. Null leaves the choice
     * to [ownKeys].
     */
    suspend fun acceptPending(pending: PendingIntroduction, circleIds: List<Long>? = null) {
        // An empty list would grant into no circle and is rejected; null means ownKeys chooses.
        require(circleIds == null || circleIds.isNotEmpty()) {
            "accepting ${pending.name} into no circle"
        }
        if (pending.kind == "introduced") {
            acceptIntroduced(pending, circleIds)
            return
        }

        // A non-introduced row without grantJson throws IllegalArgumentException and nothing is
        // sent.
        val grant = gson.fromJson(
            requireNotNull(pending.grantJson) { "${pending.kind} without a grant" },
            KeyGrantPayload::class.java,
        )
        // Only needs_consent applies the stored grant here; any other kind just sends ours back.
        if (pending.kind == "needs_consent") {
            applyGrant(pending.fromNodeId, grant)
            sendGrant(pending.fromNodeId, pending.msgId, pending.name, circleIds, reply = true)
        } else {
            sendGrant(pending.fromNodeId, pending.msgId, pending.name, circleIds, reply = true)
        }
        withContext(Dispatchers.IO) { AcceptPendingAction(this@IntroductionManager, pending).invoke() }
        Log.i(TAG, "Accepted ${pending.fromNodeId.take(12)}…; granted access")
    }

    internal suspend fun acceptIntroduced(pending: PendingIntroduction, circleIds: List<Long>?) {
        val grant = pending.grantJson?.let { gson.fromJson(it, KeyGrantPayload::class.java) }
        // Prefer the addresses from their grant, falling back to those the introducer gave.
        val addresses = grant?.addresses?.takeIf { it.isNotEmpty() } ?: pending.addresses
        // If their grant is already here, ours is a reply, so they do not send theirs again. Their
        // grant is applied after ours is sent.
        grantTo(pending.fromNodeId, pending.name, addresses, pending.msgId, circleIds, reply = grant != null)
        if (grant != null) applyGrant(pending.fromNodeId, grant)
        withContext(Dispatchers.IO) { AcceptIntroducedAction(grant, this@IntroductionManager, pending).invoke() }
        Log.i(TAG, "Accepted introduction to ${pending.fromNodeId.take(12)}…; granted access")
    }

    /** Decline a pending introduction; for a held grant, also stop following the peer. */
    suspend fun declinePending(pending: PendingIntroduction) {
        if (pending.kind == "introduced") {
            // Declining an introduction leaves any subscription alone; only a held grant
            // unsubscribes below.
            withContext(Dispatchers.IO) { DeclinePendingDeleteAction(this@IntroductionManager, pending).invoke() }
            Log.i(TAG, "Declined introduction to ${pending.fromNodeId.take(12)}…")
            return
        }
        hooks.unsubscribeFromPeer(pending.fromNodeId)
        withContext(Dispatchers.IO) { DeclinePendingCleanupAction(this@IntroductionManager, pending).invoke() }
        Log.i(TAG, "Declined ${pending.fromNodeId.take(12)}…")
    }

    /**
     * Drop accepted introductions older than [ACCEPTED_INTRODUCTION_TTL_MS] whose grant never
     * arrived.
     */
    suspend fun expireAcceptedIntroductions(now: Long = System.currentTimeMillis()) {
        // With the 30-day TTL, a call at now = 2,592,000,000 ms drops rows accepted before 0.
        val expired = withContext(Dispatchers.IO) {
            db.pendingIntroductionDao()
                .expireAccepted(now - ACCEPTED_INTRODUCTION_TTL_MS)
        }
        if (expired > 0) {
            Log.i(TAG, "Expired $expired accepted introduction(s) never answered")
        }
    }

    /**
     * Send our keys to [to] as a key_grant answering the introduction [msgId].
     */
    private suspend fun sendGrant(
        to: NodeId, msgId: String, name: String,
        circleIds: List<Long>?,
        reply: Boolean = false,
    ) {
        val keys = ownKeys(circleIds)
        withContext(Dispatchers.IO) {
            // Records the circle ids actually returned by ownKeys, which can differ from those
            // requested when circleIds is null.
            ensureIdentity(to, name, keys)
        }
        sender.enqueue(
            to, "key_grant",
            KeyGrantPayload(
                msgId = msgId,
                name = keys.name,
                addresses = keys.addresses,
                topicKey = b64(keys.topicKey),
                manifestKey = b64(keys.manifestKey),
                circleKeys = keys.circleKeys.map { (id, key) ->
                    CircleKeyEntry("circle:$id", b64(key))
                },
                reply = reply,
            ),
        )
    }

    /** Every circle [nodeId] is a member of. */
    internal fun currentCircles(nodeId: NodeId): List<Long> =
        db.identityDao().identitiesFor(nodeId).flatMap { id ->
            db.circleMemberDao().circlesFor(id.id)
        }.distinct()

    /** Store their topic key and make them a contact. */
    private suspend fun applyGrant(from: NodeId, grant: KeyGrantPayload) {
        val topicKey = Base64.getDecoder().decode(grant.topicKey)
        val manifestKey = grant.manifestKey?.let { Base64.getDecoder().decode(it) }
        // Both keys are decoded and the size checked before any write, so a malformed grant throws
        // and leaves the database and subscriptions untouched.
        require(topicKey.size == 32) { "topic key must be 32 bytes" }

        val isNew = withContext(Dispatchers.IO) {
            ApplyGrantNewlyPulledAction(this@IntroductionManager, from, grant, topicKey, manifestKey).invoke()
        }
        hooks.addPeerAddresses(from, grant.addresses)
        hooks.subscribeToPeer(from, topicKey)

        if (isNew) hooks.nowPulled(from)
    }

    /** Create or update the peer's user record. Returns true if the peer was not pulled yet. */
    internal fun upsertUser(nodeId: NodeId): Boolean {
        // Read before anything is written, so it reflects whether the peer was pulled before this
        // call.
        val isNew = !db.followDao().isPulled(nodeId)
        // Re-adding a peer lifts any blobs blocked for them; the return value is the number
        // lifted.
        val lifted = db.blockedBlobDao().unblockFor(nodeId)
        if (lifted > 0) Log.i(TAG, "Lifted $lifted blocks for re-introduced ${nodeId.take(12)}…")
        if (db.userDao().findByNodeId(nodeId) == null) {
            // A new user gets the Base64 of the decoded node id bytes.
            db.userDao().insert(User(nodeId, b64(NodeIdCodec.decode(nodeId))))
        } else {
            // Becoming a contact again cancels a pending removal.
            db.userDao().clearPendingRemoval(nodeId)
        }
        return isNew
    }

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    internal val gson: Gson = GsonProvider.gson

    companion object {
        private const val TAG = "Introductions"
        /** How long we wait for a reply to an introduction we accepted. */
        const val ACCEPTED_INTRODUCTION_TTL_MS = 30L * 24 * 60 * 60 * 1000

        /** Circles a contact is granted into when the user is not asked: the "All" circle,
         *  or none if it is absent. */
        fun defaultGrantCircles(circles: List<Circle>): List<Long> =
            listOfNotNull(circles.firstOrNull { it.name == "All" }?.id)

        /**
         * Who can be introduced: contacts we granted, minus the subject, ourselves, and anyone
         * in [removing].
         */
        fun introducible(
            peers: List<PeerTopic>, subject: NodeId?, self: NodeId, removing: Set<NodeId>,
        ): List<PeerTopic> = peers.filter {
            it.grantedByUs && it.nodeId != subject && it.nodeId != self
                && it.nodeId !in removing
        }.sortedWith(compareBy({ it.displayName ?: "" }, { it.nodeId.value }))
    }
}
