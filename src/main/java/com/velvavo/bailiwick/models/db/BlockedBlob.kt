/*
 * Room row marking a blob hash as blocked, with an optional purge time and the node it was blocked
 * for.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

@Entity(tableName = "BlockedBlobs")
data class BlockedBlob(
    @PrimaryKey val hash: BlobHash,
    val blockedAt: Long,
    val purgeAfter: Long? = null,
    val blockedFor: NodeId? = null,
    val audience: Audience = Audience.CIRCLE
)
