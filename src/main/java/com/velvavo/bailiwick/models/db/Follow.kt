package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.NodeId

/**
 * A node the local user follows.
 *
 * @property nodeId The followed node's [NodeId].
 * @property displayName The node's display name, if known.
 * @property lastPublicSequence Public sequence cursor for this node.
 * @property lastAnnouncement The most recently recorded announcement, or null
 *   if none has been recorded.
 * @property followedAt When the follow was established; used to order the
 *   follow list.
 */
@Entity
data class Follow(
    @PrimaryKey val nodeId: NodeId,
    val displayName: String?,
    val lastPublicSequence: Long = 0,
    val lastAnnouncement: String? = null,
    val followedAt: Long
)
