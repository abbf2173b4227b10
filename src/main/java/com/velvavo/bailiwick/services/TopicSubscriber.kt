/*
 * Subscribes a channel owner to a gossip topic with the handler wrapped in PublicChannelHandler,
 * storing the subscription under the owner.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.gossip.GossipMessageHandler
import com.velvavo.bailiwick.storage.gossip.TopicNeighbors

class TopicSubscriber(
    private val service: GossipService,
) : suspend (NodeId, ByteArray, List<String>, GossipMessageHandler, TopicNeighbors) -> Unit {
    override suspend fun invoke(
        owner: NodeId,
        topic: ByteArray,
        peers: List<String>,
        handler: GossipMessageHandler,
        neighbors: TopicNeighbors
    ) {
        // With no gossip wrapper this throws IllegalStateException before anything is stored.
        val gossip = service.gossipWrapper ?: error("No gossip to subscribe with")
        // A second subscribe for the same owner overwrites the earlier map entry.
        service.publicChannelSubscriptions[owner] =
            gossip.subscribe(topic, peers, service.PublicChannelHandler(owner, handler), neighbors)
    }
}
