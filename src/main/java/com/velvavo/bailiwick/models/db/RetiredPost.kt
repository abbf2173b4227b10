/*
 * Records that the post identified by owner and uid was retired at retiredAt.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import com.velvavo.bailiwick.storage.NodeId

@Entity(
    tableName = "retired_post",
    primaryKeys = ["owner", "uid"]
)
data class RetiredPost(
    val owner: NodeId,
    val uid: String,
    val retiredAt: Long
)
