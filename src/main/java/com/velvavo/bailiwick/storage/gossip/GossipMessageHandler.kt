/*
 * Receives one gossip topic's events; only onMessage lacks a default no-op body.
 */
package com.velvavo.bailiwick.storage.gossip

interface GossipMessageHandler {
    suspend fun onMessage(senderId: String, content: ByteArray)
    fun onPeerJoined(nodeId: String) {}
    fun onPeerLeft(nodeId: String) {}
    fun onLagged() {}
    fun onError(error: String) {}
}
