package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.storage.NodeId

/** Resolves the subject and every other node to its contact row; each must be introducible. */
internal class IntroduceContacts(
    private val subject: NodeId,
    private val others: List<NodeId>,
    private val manager: IntroductionManager,
) {
    suspend operator fun invoke(): Map<NodeId, PeerTopic> {
        val all = listOf(subject) + others
        // A linked map keeps the subject first, then the others in order; duplicate ids collapse
        // to one entry.
        val rows = linkedMapOf<NodeId, PeerTopic>()
        for (node in all) {
            // The first node that fails throws IllegalArgumentException, and no map is returned.
            require(manager.canIntroduce(node)) { "${node.take(12)}… is not a contact, or is being removed" }
            // A passing canIntroduce is taken to mean the row exists; otherwise !! throws.
            rows[node] = manager.db.peerTopicDao().findByNodeId(node)!!
        }
        return rows
    }
}
