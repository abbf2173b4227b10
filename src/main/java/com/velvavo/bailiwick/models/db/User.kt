package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.NodeId

@Entity(
    indices = [Index("nodeId", unique = true)]
)
/**
 * nodeId is unique, so there is at most one row per node.
 */
data class User(
    val nodeId: NodeId,
    val publicKey: String,
    var isMuted: Boolean = false,
    // A follow was removed and the user awaits purge.
    var pendingRemoval: Boolean = false,
    // A followed user has rotated their key and the follow-up migration is still owed.
    var keyRotationOwed: Boolean = false,
) {
    /**
     * An id of 0 means unsaved, and Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
