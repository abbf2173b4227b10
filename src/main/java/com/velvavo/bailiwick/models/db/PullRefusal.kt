package com.velvavo.bailiwick.models.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * A blob hash refused from a lister, together with the post author it
 * was attributed to and the time it was refused.
 */
@Entity(
    tableName = "pull_refusal",
    foreignKeys = [
        ForeignKey(
            entity = PeerListerIdentity::class,
            parentColumns = ["lister"],
            childColumns = ["lister"],
            onDelete = ForeignKey.CASCADE,
        )
    ],
    indices = [Index("lister")],
)
/**
 * The hash is the key, so each blob holds at most one refusal. Rows are deleted along with their
 * lister's PeerListerIdentity row.
 */
data class PullRefusal(
    @PrimaryKey
    val hash: BlobHash,
    val lister: NodeId,
    @ColumnInfo(name = "postAuthor")
    val postAuthor: NodeId,
    val refusedAt: Long,
)
