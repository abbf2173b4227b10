package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.ContactKey
import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec

// Writes peer_topics row + pendingIntroductionDao cleanup + contact_keys.
internal class ApplyGrantNewlyPulledAction(
    private val manager: IntroductionManager,
    private val from: NodeId,
    private val grant: KeyGrantPayload,
    private val topicKey: ByteArray,
    private val manifestKey: ByteArray?,
) {
    fun invoke(): Boolean {
        val existing = manager.db.peerTopicDao().findByNodeId(from)
        val addr = grant.addresses.ifEmpty { existing?.addresses ?: emptyList() }
        if (existing != null) {
            manager.db.peerTopicDao().upsert(
                existing.copy(
                    topicKey = topicKey,
                    addresses = addr,
                    displayName = grant.name,
                    grantedToUs = true,
                    manifestKey = manifestKey,
                ),
            )
        } else {
            manager.db.peerTopicDao().upsert(
                PeerTopic(
                    nodeId = from,
                    ed25519PublicKey = NodeIdCodec.decode(from),
                    topicKey = topicKey,
                    addresses = addr,
                    displayName = grant.name,
                    grantedToUs = true,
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
