/*
 * Looks up, inserts and removes blocked blob hashes. insert returns the new rowid and, with Room's
 * default abort strategy, fails on a hash that is already blocked.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface BlockedBlobDao {
    @Query("SELECT * from BlockedBlobs where hash = :hash")
    fun find(hash: BlobHash): BlockedBlob?

    @Insert
    fun insert(blob: BlockedBlob): Long

    @Query("SELECT EXISTS(SELECT * from BlockedBlobs where hash = :hash)")
    fun isBlocked(hash: BlobHash): Boolean

    /**
     * Returns how many rows were removed, which is 0 if none matched.
     */
    @Query("DELETE FROM BlockedBlobs WHERE blockedFor = :nodeId")
    fun unblockFor(nodeId: NodeId): Int
}
