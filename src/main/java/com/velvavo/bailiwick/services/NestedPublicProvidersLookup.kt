/*
 * Gives nested code a function that looks up a node id's public providers through
 * GossipService.publicProviders, or null.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId

class NestedPublicProvidersLookup(private val service: GossipService): (NodeId) -> List<NodeId>? {
    override fun invoke(id: NodeId): List<NodeId>? = service.publicProviders(id)
}
