package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec

/**
 * Who to ask for an author's public channel.
 *
 * The order is derived from the ids themselves, so it is deterministic: two nodes probing the same
 * author walk the same order.
 */
object PublicProviders {

    /**
     * The order in which [owner]'s channel gets asked for: the distinct valid ids in [neighbors],
     * other than [owner] and [self], sorted by id.
     *
     * [owner] themself is last, so every other holder is asked first.
     */
    fun order(
        neighbors: Collection<String>,
        owner: NodeId,
        self: NodeId?
    ): List<NodeId> =
        neighbors
            .asSequence()
            .map { NodeId(it) }
            .filter { it != owner && (self == null || it != self) && NodeIdCodec.isValid(it) }
            .distinct()
            .sortedBy { it.value }
            .toList() + owner
}
