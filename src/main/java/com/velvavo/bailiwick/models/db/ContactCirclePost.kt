package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import com.velvavo.bailiwick.storage.NodeId

/**
 * Which circle UID a received post belongs to, scoped by owner.
 */
@Entity(
    tableName = "contact_circle_post",
    primaryKeys = ["owner", "postUid", "circleId"],
)
/**
 * The three-column key lets one post sit in several circles per owner.
 */
data class ContactCirclePost(
    val owner: NodeId,
    val postUid: String,
    val circleId: String,
)
