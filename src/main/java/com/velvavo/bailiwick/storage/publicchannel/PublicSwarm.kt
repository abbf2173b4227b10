package com.velvavo.bailiwick.storage.publicchannel

import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.storage.NodeId

import kotlinx.coroutines.flow.Flow

/**
 * The swarm of a public profile as a collaborator.
 */
interface PublicSwarm {
    /** Join the swarm for the owner. */
    suspend fun join(owner: NodeId)

    /** Peers currently in the swarm for the owner. */
    fun neighbors(owner: NodeId): Set<NodeId>

    /** Announcements delivered by the swarm. */
    val heard: Flow<PublicAnnouncement>
}
