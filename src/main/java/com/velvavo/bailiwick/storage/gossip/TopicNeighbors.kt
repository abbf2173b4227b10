package com.velvavo.bailiwick.storage.gossip

import java.util.concurrent.ConcurrentHashMap

/**
 * Thread-safe set of NodeIds currently adjacent in a topic overlay graph.
 */
class TopicNeighbors {
    private val nodes = ConcurrentHashMap.newKeySet<String>()
    /**
     * Both return true only when membership changes, so duplicate joins or leaves report false.
     */
    fun up(nodeId: String): Boolean = nodes.add(nodeId)
    fun down(nodeId: String): Boolean = nodes.remove(nodeId)
    /** Snapshot of current neighbor IDs. */
    fun snapshot(): Set<String> = nodes.toSet()
}
