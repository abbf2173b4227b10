/*
 * Adapts PublicProtocol.ask into a suspend function of two node ids, passing them in the same
 * order and returning its announcement or null.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.publicchannel.PublicProtocol

class PublicAskAdapter(private val protocol: PublicProtocol) :
    suspend (NodeId, NodeId) -> PublicAnnouncement? {
    override suspend fun invoke(first: NodeId, second: NodeId): PublicAnnouncement? {
        return protocol.ask(first, second)
    }
}
