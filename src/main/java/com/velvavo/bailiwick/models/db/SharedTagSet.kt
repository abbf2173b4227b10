package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * Cached tag sets shared by [owner], one row per scope.
 *
 * `setsJson` holds the tag sets as raw JSON.
 */
@Entity(
    tableName = "shared_tag_set",
    primaryKeys = ["owner", "scope"],
    foreignKeys = [
        ForeignKey(
            entity = Identity::class,
            parentColumns = ["id"],
            childColumns = ["identityId"],
            onDelete = ForeignKey.CASCADE,
        )
    ],
    indices = [Index("identityId")]
)
/**
 * Holds one row per (owner, scope). A non-null identityId ties the row to an Identity, and
 * deleting that Identity cascades to the row.
 */
data class SharedTagSet(
    val owner: NodeId,
    val scope: String,
    val blobHash: BlobHash,
    val setsJson: String,
    val updatedAt: Long,
    val confirmedAt: Long,
    val identityId: Long? = null,
) {
    companion object {
        /**
         * The scope value used for the owner-wide tag set.
         */
        const val SCOPE_GLOBAL = "global"
    }
}
