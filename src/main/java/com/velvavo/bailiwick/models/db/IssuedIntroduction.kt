package com.velvavo.bailiwick.models.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.NodeId

/**
 * Record of an introduction we've issued, with the node that consumed it, if any.
 */
@Entity(tableName = "issued_introduction", indices = [Index(value = ["consumedBy"], unique = false)])
data class IssuedIntroduction(
    @PrimaryKey val msgId: String,
    @ColumnInfo val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo val consumedBy: NodeId? = null
)
