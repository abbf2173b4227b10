/*
 * Declares the Room queries on the circlemember table: adding or removing one membership, clearing
 * a whole circle, listing the user ids of a circle or the circle ids of a user, reading all rows,
 * and a membership test.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Suppress("CONFLICTING_OVERLOADS")
@Dao
@SuppressWarnings("Room")
interface CircleMemberDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(circleMember: CircleMember)

    /**
     * Removes every row for the pair, so duplicate rows for it all go together.
     */
    @Query("DELETE FROM circlemember WHERE circleId = :circleId AND userId = :userId")
    fun delete(circleId: Long, userId: Long)

    @Query("DELETE FROM circlemember WHERE circleId = :circleId")
    fun deleteAllFor(circleId: Long)

    @Query("SELECT userId FROM circlemember WHERE circleId = :circleId")
    fun membersFor(circleId: Long) : List<Long>

    @Query("SELECT circleId FROM circlemember WHERE userId = :userId")
    fun circlesFor(userId: Long) : List<Long>

    @Query("SELECT * FROM circlemember")
    fun all() : List<CircleMember>

    @Query("SELECT EXISTS(SELECT 1 FROM circlemember WHERE circleId = :circleId AND userId = :userId)")
    fun isMember(circleId: Long, userId: Long) : Boolean
}
