package com.velvavo.bailiwick.storage.gossip

import computer.iroh.Sender

/**
 * A live gossip subscription on a single topic.
 *
 * Wraps a [Sender] and a [GossipMessageHandler] handler, together with the
 * neighbor set tracked for this topic.
 */
class TopicSubscription internal constructor(
    /** Topic key of this subscription. */
    val topicKey: ByteArray,
    private val sender: Sender,
    private val handler: GossipMessageHandler,
    private val neighbors: TopicNeighbors = TopicNeighbors(),
) {
    /** Short label of [topicKey] for use in logs. */
    val topicLabel: String = topicLabel(topicKey)

    /** Snapshot of the neighbor set tracked for this topic. */
    fun neighbors(): Set<String> = neighbors.snapshot()

    /**
     * Broadcast [message] to this topic's swarm.
     */
    suspend fun broadcast(message: ByteArray) {
        // Reaches the whole swarm for this topic; broadcastNeighbors is the narrower fan-out to
        // direct neighbors only.
        sender.broadcast(message)
    }

    /**
     * Broadcast [message] to the immediate neighbors of this peer in
     * this topic's swarm (rather than the full swarm).
     */
    suspend fun broadcastNeighbors(message: ByteArray) {
        sender.broadcastNeighbors(message)
    }

    /**
     * Cancel this subscription through [Sender.cancel].
     */
    suspend fun cancel() {
        // Only the sender is cancelled; the tracked neighbor set is left as is, so neighbors()
        // still returns the last snapshot.
        sender.cancel()
    }
}
