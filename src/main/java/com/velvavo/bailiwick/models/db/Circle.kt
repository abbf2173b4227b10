package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.BlobHash

/**
 * A named group of contacts under one of our identities. Its members are CircleMember rows, and
 * [blobHash] is the hash of the circle's last published blob, if any.
 */
@Entity
data class Circle(
    val name: String,
    val identityId: Long,
    val blobHash: BlobHash?,
) {
    /**
     * 0 until inserted; insert turns 0 into NULL so SQLite assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
