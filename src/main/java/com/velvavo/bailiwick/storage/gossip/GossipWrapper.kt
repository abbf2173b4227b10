package com.velvavo.bailiwick.storage.gossip

import computer.iroh.Gossip
import computer.iroh.GossipMessageCallback
import computer.iroh.Message
import computer.iroh.MessageType
import java.security.MessageDigest

private fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }

/**
 * Derives a stable 8-char lowercase hex label for a topic key.
 * Stable across sessions for the same topic key.
 * SHA-256("bailiwick/topic-label/1:" || topicKey).take(4).toHexString()
 */
fun topicLabel(topicKey: ByteArray): String {
    val md = MessageDigest.getInstance("SHA-256")
    md.update("bailiwick/topic-label/1:".toByteArray())
    // Hashes the prefix then the key; eight hex chars keep four digest bytes, so distinct keys can
    // share a label.
    return md.digest(topicKey).toHexString().take(8)
}

/**
 * Gossip topics over the node's [Gossip]: each subscription hands the topic's messages to its
 * [GossipMessageHandler] and keeps the topic's neighbour set up to date.
 */
class GossipWrapper(private val gossip: Gossip) {
    /** Joins [topic] through the [peers] (node ids) and returns the live subscription. */
    suspend fun subscribe(
        topic: ByteArray,
        peers: List<String>,
        handler: GossipMessageHandler,
        neighbors: TopicNeighbors = TopicNeighbors(),
    ): TopicSubscription {
        val callback = object : GossipMessageCallback {
            override suspend fun onMessage(msg: Message) {
                when (msg.type()) {
                    MessageType.RECEIVED -> msg.asReceived().let { handler.onMessage(it.deliveredFrom, it.content) }
                    MessageType.NEIGHBOR_UP -> msg.asNeighborUp().let { if (neighbors.up(it)) handler.onPeerJoined(it) }
                    MessageType.NEIGHBOR_DOWN -> msg.asNeighborDown().let { if (neighbors.down(it)) handler.onPeerLeft(it) }
                    MessageType.JOINED -> msg.asJoined().forEach { if (neighbors.up(it)) handler.onPeerJoined(it) }
                    MessageType.LAGGED -> handler.onLagged()
                    MessageType.ERROR -> handler.onError(msg.asError())
                }
            }
        }
        return TopicSubscription(topic, gossip.subscribe(topic, peers, callback), handler, neighbors)
    }
}
