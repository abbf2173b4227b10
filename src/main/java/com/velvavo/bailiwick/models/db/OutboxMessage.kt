package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.NodeId

/**
 * A queued outgoing message, kept in the `outbox` table until it is delivered.
 *
 * [attempts], [nextAttemptAt] and [lastError] track the retries of a message whose delivery failed.
 */
@Entity(tableName = "outbox")
data class OutboxMessage(
    val toNodeId: NodeId,
    val type: String,
    val payloadJson: String,
    val attempts: Int = 0,
    /** Earliest time (ms) this message may be retried. */
    val nextAttemptAt: Long = 0L,
    val createdAt: Long = System.currentTimeMillis(),
    val lastError: String? = null
) {
    /**
     * 0 means not yet stored. Insert turns 0 into NULL so SQLite assigns an id, and reads fill in
     * the stored id.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0L
}
