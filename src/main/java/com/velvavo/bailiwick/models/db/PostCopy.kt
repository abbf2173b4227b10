/*
 * Row that ties a post id to one blob hash, indexed on both columns so lookups work from either
 * side.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.BlobHash

@Entity(tableName = "post_copy", indices = [Index("blobHash"), Index("postId")])
data class PostCopy(
    val postId: Long,
    @ColumnInfo(typeAffinity = ColumnInfo.TEXT) val blobHash: BlobHash
) {
    /**
     * Zero until inserted; the insert turns 0 into a database-assigned id.
     */
    @PrimaryKey(autoGenerate = true) var id: Long = 0
}
