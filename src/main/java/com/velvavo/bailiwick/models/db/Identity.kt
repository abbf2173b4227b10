/*
 * Room entity for an identity row, holding its owner node, display name, optional blob and
 * profile-picture hashes and an optional uid; the row id is assigned only when the row is
 * inserted.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

import java.util.UUID

@Entity(indices = arrayOf(Index(value = arrayOf("owner"), unique = false)))
data class Identity(
        @ColumnInfo(index = true) var blobHash: BlobHash?,
        @ColumnInfo(index = true) var owner: NodeId,
        var name: String,
        var profilePicHash: BlobHash?,
        /**
         * Random UID for this identity, as made by [newUid]; may be null.
         */
        var uid: String? = null
) {
        // A value of 0 tells Room the row is new, so insert assigns the next rowid.
        @PrimaryKey(autoGenerate = true)
        var id: Long = 0

        companion object {
            fun newUid(): String = UUID.randomUUID().toString()
        }
}
