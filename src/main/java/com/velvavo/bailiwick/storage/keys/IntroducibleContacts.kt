/*
 * Lists contacts that can be introduced: it passes every topic row, the optional subject, our own
 * node id and the ids pending removal to IntroductionManager.introducible.
 */
package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.storage.NodeId

internal class IntroducibleContacts(
    private val manager: IntroductionManager,
    private val subject: NodeId?,
) {

    suspend operator fun invoke(): List<PeerTopic> {
        val removing = manager.db.userDao().pendingRemoval().map { it.nodeId }.toSet()
        return IntroductionManager.introducible(manager.db.peerTopicDao().all(), subject, manager.identity.nodeId, removing)
    }
}
