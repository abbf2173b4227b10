/*
 * Room entity for reaction rows: the unique index allows one row per post uid, reacting author and
 * emoji, and the postUid index serves lookups by post.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

@Entity(
    tableName = "reaction",
    indices = [
        Index(value = ["postUid", "authorNodeId", "emoji"], unique = true),
        Index("postUid")
    ]
)
data class Reaction(
    val postUid: String,
    val postAuthor: NodeId,
    val authorNodeId: NodeId,
    val emoji: String,
    val timestamp: Long,
    val signature: String,
    val blobHash: BlobHash?,
    val circleId: Long? = null,
    val removedAt: Long? = null,
    val removalBlobHash: BlobHash? = null,
    /** Visibility class of the reaction. Defaults to CIRCLE. */
    val audience: Audience = Audience.CIRCLE
) {
    /**
     * Declared in the body, so it is left out of the data class equals, hashCode and copy; zero
     * lets Room assign it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
