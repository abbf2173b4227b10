/*
 * Gives nested code a function that looks up a node id's circle providers through
 * GossipService.circleProviders, or null.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId

class NestedCircleProvidersLookup(private val service: GossipService): (NodeId) -> List<NodeId>? {
    override fun invoke(id: NodeId): List<NodeId>? = service.circleProviders(id)
}
