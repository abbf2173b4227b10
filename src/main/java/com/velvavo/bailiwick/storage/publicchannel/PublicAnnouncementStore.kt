package com.velvavo.bailiwick.storage.publicchannel

import com.velvavo.bailiwick.models.db.FollowDao
import com.velvavo.bailiwick.models.db.PeerTopicDao
import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.services.PublicChannelState
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.util.GsonProvider

/**
 * What this device believes each public profile's current state is.
 */
class PublicAnnouncementStore internal constructor(
    ownNodeId: NodeId,
    state: PublicChannelState,
    followedPeers: FollowDao,
    private val contacts: PeerTopicDao
) {
    private val me = ownNodeId
    private val own = state
    private val follows = followedPeers
    /**
     * The owner's announcement with the greatest sequence over what is stored and what was received
     * — not the one received last.
     */
    fun latest(owner: NodeId): PublicAnnouncement? {
        // This node's own state comes only from the local channel, never from stored network
        // copies.
        if (owner == me) return own.announcement?.takeIf { it.isValidFor(owner) }
        // For an owner this node does not pull, the result is null even if a copy is stored.
        if (!follows.isPulled(owner)) return null
        // Any stored copy that fails to parse or verify is skipped. On equal sequences, the follow
        // record's copy wins.
        return listOfNotNull(
            follows.find(owner)?.lastAnnouncement,
            contacts.findByNodeId(owner)?.lastPublicAnnouncement
        )
            .mapNotNull { PublicAnnouncement.parse(it.toByteArray()) }
            .filter { it.isValidFor(owner) }
            .maxByOrNull { it.sequence }
    }

    /**
     * Record an announcement heard from the network. Returns true if it was newer than what was
     * already held for that owner.
     *
     * Rejects announcements without an owner and anything that does not verify for its owner.
     */
    @Synchronized
    fun record(announcement: PublicAnnouncement): Boolean {
        val owner = announcement.owner ?: return false
        if (!announcement.isValidFor(owner)) return false
        // Our own state is not recorded from the network
        if (owner == me) return false
        // Only profiles this node pulls
        if (!follows.isPulled(owner)) return false

        val current = latest(owner)
        // An equal sequence is rejected, so a replay of the held announcement writes nothing and
        // returns false.
        if (current != null && current.sequence >= announcement.sequence) return false

        val json = GsonProvider.gson.toJson(announcement)
        follows.setLastAnnouncement(owner, json)
        // Both records get the same JSON, so a later latest() reads copies that agree.
        contacts.setLastPublicAnnouncement(owner, json)
        return true
    }
}
