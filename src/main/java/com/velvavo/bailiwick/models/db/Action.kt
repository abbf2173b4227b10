/*
 * Room row recording an action sent between nodes, such as a key update or a deletion, with
 * ActionTypeConverters storing its enum as text. The companion builds ready-made actions stamped
 * with the current time in milliseconds. These have a null blob hash and sender, and processed is
 * already true.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import java.util.Calendar

@Entity(tableName = "Action")
@TypeConverters(
    ActionTypeConverters::class
)
data class Action(
    val timestamp: Long,
    val blobHash: BlobHash?,
    val fromNodeId: NodeId?,
    // Recipient node, or a special broadcast/public value.
    val toNodeId: NodeId,
    val actionType: ActionType,
    val data: String,
    val processed: Boolean
) {
    /**
     * Left at 0 so Room assigns the next rowid on insert.
     */
    @PrimaryKey(autoGenerate = true) var id: Long = 0

    companion object {
        // Special recipient values for broadcast and public actions
        val BROADCAST_RECIPIENT = NodeId("*")
        val PUBLIC_RECIPIENT = NodeId("public")

        // Announces a new key to the given node
        @JvmStatic
        fun updateKeyAction(toNodeId: NodeId, key: String): Action {
            val now = Calendar.getInstance().timeInMillis

            return Action(
                now, null, null, toNodeId,
                ActionType.UpdateKey, key, processed = true
            )
        }

        @JvmStatic
        fun deletePostAction(postBlobHash: BlobHash, audience: Audience = Audience.CIRCLE): Action {
            val now = Calendar.getInstance().timeInMillis
            // Public posts go to the public recipient; every other audience, including the default
            // CIRCLE, goes to the broadcast recipient.
            val toNodeId = if (audience == Audience.PUBLIC) PUBLIC_RECIPIENT else BROADCAST_RECIPIENT
            return Action(
                now, null, null, toNodeId,
                ActionType.Delete, postBlobHash.value, processed = true
            )
        }
    }
}
