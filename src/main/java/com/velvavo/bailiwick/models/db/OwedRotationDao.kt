package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface OwedRotationDao {
    @Insert
    fun insert(owed: OwedRotation): Long

    @Query("SELECT id FROM owed_rotation WHERE circleId = :circleId")
    fun idsFor(circleId: Long): List<Long>

    /**
     * Deleting by the ids returned from idsFor removes only those rows. Rows recorded later for
     * the same circle stay owed. Returns the number of rows deleted.
     */
    @Query("DELETE FROM owed_rotation WHERE id IN (:ids)")
    fun delete(ids: List<Long>): Int

    @Query("SELECT * FROM owed_rotation")
    fun all(): List<OwedRotation>

    /** Distinct circles with at least one owed rotation. */
    @Query("SELECT DISTINCT circleId FROM owed_rotation")
    fun circles(): List<Long>

    /** Deletes every owed row for a circle. */
    @Query("DELETE FROM owed_rotation WHERE circleId = :circleId")
    fun deleteFor(circleId: Long): Int
}
