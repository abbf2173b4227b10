package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.storage.NodeId

/** The [PeerTopic] recorded for [nodeId], or null. */
internal suspend fun findPeerTopic(manager: CircleKeyManager, nodeId: NodeId): PeerTopic? =
    manager.db.peerTopicDao().findByNodeId(nodeId)
