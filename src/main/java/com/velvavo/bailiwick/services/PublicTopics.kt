package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.models.iroh.PublicTopic
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.gossip.GossipMessageHandler
import com.velvavo.bailiwick.storage.gossip.TopicNeighbors
import com.velvavo.bailiwick.storage.publicchannel.PublicAnnouncementStore
import com.velvavo.bailiwick.storage.publicchannel.PublicSwarm
import com.velvavo.bailiwick.util.Logs
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Joins authors' public gossip topics and records the announcements heard on them.
 */
class PublicTopics(
    private val store: PublicAnnouncementStore,
    // Joins a gossip topic in the transport layer.
    private val subscribe: suspend (NodeId, ByteArray, List<String>, GossipMessageHandler, TopicNeighbors) -> Unit
) : PublicSwarm {

    private val joined = ConcurrentHashMap<NodeId, TopicNeighbors>()

    /** Every announcement heard and recorded; see [PublicSwarm.heard]. */
    private val announcements = MutableSharedFlow<PublicAnnouncement>(
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * The buffer of 16 with DROP_OLDEST means tryEmit never suspends; a slow collector loses the
     * oldest announcements. With no collector, emissions are not kept, but the store still has
     * them.
     */
    override val heard: Flow<PublicAnnouncement> = announcements.asSharedFlow()

    /**
     * Join [owner]'s public channel — the gossip topic derived from their id — unless it is
     * already joined.
     */
    override suspend fun join(owner: NodeId) {
        val neighbors = TopicNeighbors()
        // Claim the entry before the suspending subscribe, so concurrent joins for one owner
        // subscribe only once.
        if (joined.putIfAbsent(owner, neighbors) != null) {
            return
        }

        try {
            // The topic comes from the owner's id, so every node joining for that owner meets on
            // the same topic.
            subscribe(owner, PublicTopic.of(owner), listOf(owner.value), Handler(owner), neighbors)
        } catch (e: Exception) {
            // No membership, no record of one: otherwise a failed join would count as joined
            // forever after.
            joined.remove(owner)
            throw e
        }
    }

    /** Forget that [owner]'s channel is joined. */
    fun leave(owner: NodeId) {
        // This only forgets the entry; nothing here leaves the transport topic, and a later join
        // subscribes again.
        joined.remove(owner)
    }

    /** The nodes currently seen as neighbours on [owner]'s topic. */
    override fun neighbors(owner: NodeId): Set<NodeId> =
        joined[owner]?.snapshot()?.map { NodeId(it) }?.toSet() ?: emptySet()

    /**
     * Handle a message that arrived on [owner]'s channel.
     *
     * Returns whether the announcement was taken. A message that does not parse as an
     * announcement, or one that is not valid for [owner], is dropped rather than recorded.
     */
    fun received(owner: NodeId, content: ByteArray): Boolean {
        // Validity is checked against the topic's owner, not the sender, so any neighbour may
        // relay the owner's announcement.
        val announcement = PublicAnnouncement.parse(content)?.takeIf { it.isValidFor(owner) } ?: return false
        // Record before emitting, so a collector of heard finds the announcement already in the
        // store.
        store.record(announcement)
        announcements.tryEmit(announcement)
        return true
    }

    private inner class Handler(private val owner: NodeId) : GossipMessageHandler {
        override suspend fun onMessage(senderId: String, content: ByteArray) {
            if (!received(owner, content)) {
                Logs.d(
                    TAG,
                    "Dropped a message on ${owner.take(12)}…'s public topic from $senderId"
                )
            }
        }
    }

    companion object {
        private const val TAG = "PublicTopics"
    }
}
