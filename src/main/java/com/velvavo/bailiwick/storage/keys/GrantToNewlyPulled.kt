/*
 * Records that we granted a contact access: it sets the contact's addresses, display name and
 * grantedByUs flag on its topic row, upserts that row, then returns what manager.upsertUser gives
 * for the node.
 */
package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec

/**
 * Marks a contact as granted by us, creating its topic row if there is none yet.
 * Suspend lambda of [IntroductionManager.grantTo].
 */
internal class GrantToNewlyPulled(
    private val manager: IntroductionManager,
    private val nodeId: NodeId,
    private val addresses: List<String>,
    private val name: String?,
) {
    suspend operator fun invoke(): Boolean {
        val existing = manager.db.peerTopicDao().findByNodeId(nodeId)
        // An existing row keeps its topicKey and grantedToUs. A new row gets an empty topicKey,
        // grantedToUs false, and the public key decoded from the node id.
        val topic = existing?.copy(addresses = addresses, displayName = name, grantedByUs = true)
            ?: PeerTopic(
                nodeId = nodeId,
                ed25519PublicKey = NodeIdCodec.decode(nodeId),
                topicKey = ByteArray(0),
                addresses = addresses,
                displayName = name, grantedToUs = false, grantedByUs = true,
            )
        manager.db.peerTopicDao().upsert(topic)
        // upsertUser runs only after the topic row is written.
        return manager.upsertUser(nodeId)
    }
}
