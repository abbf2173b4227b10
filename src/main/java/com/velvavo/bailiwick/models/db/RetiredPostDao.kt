/*
 * Marks posts as retired, tests for that mark and clears it, keyed by the owner and uid pair.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface RetiredPostDao {

    /**
     * With IGNORE, retiring an already-retired post keeps the first retiredAt. The call then
     * returns -1 instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(post: RetiredPost): Long

    @Query("SELECT EXISTS(SELECT 1 FROM retired_post WHERE owner = :owner AND uid = :uid)")
    fun isRetired(owner: NodeId, uid: String): Boolean

    /**
     * This returns the number of rows deleted: 1 if the post was retired, 0 if not.
     */
    @Query("DELETE FROM retired_post WHERE owner = :owner AND uid = :uid")
    fun delete(owner: NodeId, uid: String): Int
}
