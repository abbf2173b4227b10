package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.ContactKey
import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.storage.NodeIdCodec

// Writes peer_topics row + pendingIntroductionDao cleanup + contact_keys.
internal class ApplyGrantNewlyPulledAction(
    private val manager: IntroductionManager,
    private val from: String,
    private val grant: KeyGrantPayload,
    private val topicKey: ByteArray,
    private val manifestKey: ByteArray,
) {
    fun invoke(): Boolean {
        val existing = manager.db.peerTopicDao().findByNodeId(from)
        val addr = grant.addresses.ifEmpty { existing?.addresses ?: emptyList() }
        if (existing != null) {
            manager.db.peerTopicDao().upsert(
                existing.copy(
                    topicId = topicKey,
                    addresses = addr,
                    displayName = grant.name,
                    grantedByThem = true,
                    manifestKey = manifestKey,
                ),
            )
        } else {
            manager.db.peerTopicDao().upsert(
                PeerTopic(
                    nodeId = from,
                    publicKey = NodeIdCodec.decode(from),
                    topicId = topicKey,
                    addresses = addr,
                    displayName = grant.name,
                    grantedByThem = true,
                    manifestKey = manifestKey,
                ),
            )
        }
        val autoAccepted = manager.upsertUser(from)

        manager.db.pendingIntroductionDao().deleteAcceptedIntroduction(from)

        grant.circleKeys.forEach { ck ->
            manager.db.contactKeyDao().insert(ContactKey(from, ck.circleId, ck.key))
        }
        return autoAccepted
    }
}
