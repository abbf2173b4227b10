package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId

/**
 * Orders a circle author's neighbors as blob-fetch providers, using the same
 * ordering as [PublicProviders].
 */
object CircleProviders {

    /**
     * Delegates entirely, so any change to PublicProviders ordering also changes circle ordering.
     */
    fun order(neighbors: Collection<String>, author: NodeId, self: NodeId?): List<NodeId> {
        return PublicProviders.order(neighbors, author, self)
    }
}
