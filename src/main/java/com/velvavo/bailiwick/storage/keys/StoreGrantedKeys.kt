/*
 * Forwards the sender NodeId, topic key and the PeerTopic's manifestKey to the peer-topic DAO's
 * storeGrantedKeys.
 */
package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.storage.NodeId

suspend fun storeGrantedKeys(
    manager: CircleKeyManager,
    from: NodeId,
    topicKey: ByteArray,
    peer: PeerTopic,
) {
    manager.db.peerTopicDao().storeGrantedKeys(from, topicKey, peer.manifestKey)
}
