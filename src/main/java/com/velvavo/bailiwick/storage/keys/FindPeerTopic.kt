package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PeerTopic

/** The [PeerTopic] recorded for [nodeId], or null. */
internal suspend fun findPeerTopic(manager: CircleKeyManager, nodeId: String): PeerTopic? =
    manager.db.peerTopicDao().findByNodeId(nodeId)
