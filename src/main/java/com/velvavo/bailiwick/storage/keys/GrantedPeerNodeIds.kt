package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId

/**
 * Node ids of the peers that we granted our secret to (`grantedByUs`).
 */
internal suspend fun grantedPeerNodeIds(manager: CircleKeyManager): List<NodeId> =
    manager.db.peerTopicDao().all().filter { it.grantedByUs }.map { it.nodeId }
