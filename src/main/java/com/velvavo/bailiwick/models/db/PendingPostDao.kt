/*
 * Room DAO that treats PendingPost as a queue ordered by id. nextWaiting returns the oldest row
 * with no failure. setFailure takes a row out of that queue, or puts it back when given null.
 */
package com.velvavo.bailiwick.models.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface PendingPostDao {
    @Insert
    fun insert(post: PendingPost): Long

    @Query("SELECT * FROM PendingPost WHERE id = :id LIMIT 1")
    fun find(id: Long): PendingPost?

    @Query("SELECT * FROM PendingPost WHERE failure IS NULL ORDER BY id LIMIT 1")
    fun nextWaiting(): PendingPost?

    @Query("SELECT * FROM PendingPost ORDER BY id")
    fun all(): List<PendingPost>

    @Query("SELECT * FROM PendingPost ORDER BY id")
    fun allLive(): LiveData<List<PendingPost>>

    @Query("DELETE FROM PendingPost WHERE id = :id")
    fun delete(id: Long): Int

    /**
     * Returns the number of rows changed, which is 0 when no row has that id.
     */
    @Query("UPDATE PendingPost SET failure = :failure WHERE id = :id")
    fun setFailure(id: Long, failure: PendingPostFailure?): Int
}
