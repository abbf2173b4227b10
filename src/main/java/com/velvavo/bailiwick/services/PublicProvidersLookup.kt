package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId

/**
 * The peers that may provide the public channel of the given owner.
 */
internal class PublicProvidersLookup(private val service: GossipService) : (NodeId) -> List<NodeId> {
    /**
     * The service is asked on every call; nothing is cached here.
     */
    override fun invoke(it: NodeId): List<NodeId> = service.publicProviders(it)
}
