package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * These calls block, and none may run inside a suspending transaction.
 */
@Dao
interface PullRefusalDao {
    /**
     * Since hash is the key, refusing an already refused hash overwrites its lister, postAuthor
     * and refusedAt instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(refusal: PullRefusal)

    /** Clear one row by hash. */
    @Query("DELETE FROM pull_refusal WHERE hash = :hash")
    fun delete(hash: BlobHash)

    /** Hashes currently refused from a given lister. */
    @Query("SELECT hash FROM pull_refusal WHERE lister = :lister")
    fun refusedFrom(lister: NodeId): List<BlobHash>

    /** The raw refusal row for one hash. `null` if no refusal exists
     *  for `hash`. */
    @Query("SELECT * FROM pull_refusal WHERE hash = :hash")
    fun find(hash: BlobHash): PullRefusal?

    /** Wholesale removal of every refusal for a lister. Returns the
     *  number of rows removed. */
    @Query("DELETE FROM pull_refusal WHERE lister = :lister")
    fun deleteFor(lister: NodeId): Int
}
