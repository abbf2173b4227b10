package com.velvavo.bailiwick.services

import android.util.Log

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.util.Logs

/**
 * Best-effort: subscribe to [peerNodeId]'s topic if it is known in the local DB.
 */
internal suspend fun GossipService.subscribeNewPeer(peerNodeId: NodeId) {
    try {
        // Look up the peer's topic from the local DB
        val topic = Bailiwick.instance.db.peerTopicDao().findByNodeId(peerNodeId)
        // An unknown peer is not an error: nothing is subscribed, and a later call can try again.
        if (topic != null) {
            subscribeToTopic(topic)
        }
    } catch (e: Exception) {
        // The error log gets only the exception class; the full throwable goes to Logs.d.
        Log.e("GossipService", "Failed to subscribe to peer $peerNodeId: ${e.javaClass.simpleName}")
        Logs.d("GossipService", "Failed to subscribe to peer $peerNodeId", e)
    }
}
