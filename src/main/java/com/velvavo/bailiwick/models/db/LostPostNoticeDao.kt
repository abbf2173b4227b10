/*
 * Room DAO for retired-post notices. Inserts that conflict abort, reads return rows in ascending
 * retiredAt, and deletes remove a batch of ids and report how many rows went.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface LostPostNoticeDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(notice: LostPostNotice): Long

    @Query("SELECT * FROM lost_post_notice ORDER BY retiredAt")
    fun all(): List<LostPostNotice>

    @Query("DELETE FROM lost_post_notice WHERE id IN (:ids)")
    fun delete(ids: List<Long>): Int
}
