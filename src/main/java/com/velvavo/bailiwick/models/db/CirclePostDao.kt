/*
 * Declares the queries over the circlepost link table: adding a link, flagging a link, dropping
 * all links of a circle, and listing ids across the link in either direction.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface CirclePostDao {
    @Insert
    fun insert(circlePost: CirclePost)

    /**
     * Matches on the id pair, not the row id, so every row linking this circle and post gets the
     * flag, and nothing changes if no such link exists.
     */
    @Query("UPDATE circlepost SET underRetiredKey = :underRetiredKey WHERE circleId = :circleId AND postId = :postId")
    fun setUnderRetiredKey(circleId: Long, postId: Long, underRetiredKey: Boolean)

    @Query("DELETE FROM circlepost WHERE circleId = :circleId")
    fun deleteForCircle(circleId: Long)

    @Query("SELECT postId FROM circlepost WHERE circleId = :circleId")
    fun postsIn(circleId: Long): List<Long>

    @Query("SELECT circleId FROM circlepost WHERE postId = :postId")
    fun circlesForPost(postId: Long): List<Long>

    /** Posts in this circle that are reachable only under a retired key. */
    @Query("SELECT postId FROM circlepost WHERE circleId = :circleId AND underRetiredKey")
    fun underRetiredKeyIn(circleId: Long): List<Long>
}
