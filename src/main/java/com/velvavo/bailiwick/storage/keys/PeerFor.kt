package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.storage.NodeId

/** The PeerTopic for the node [from], if any. */
suspend fun IntroductionManager.peerFor(from: NodeId): PeerTopic? =
    db.peerTopicDao().findByNodeId(from)
