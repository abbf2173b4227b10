/*
 * Adapts GossipService.circleProviders into a function from a node id to its provider list, or
 * null.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId

class CircleProvidersLookup(private val service: GossipService): (NodeId) -> List<NodeId>? {
    override fun invoke(id: NodeId): List<NodeId>? = service.circleProviders(id)
}
