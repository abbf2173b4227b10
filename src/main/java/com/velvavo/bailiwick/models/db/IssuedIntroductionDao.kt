/*
 * Tracks issued introductions by message id, marks the node that used one, and purges old rows
 * that were never used.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface IssuedIntroductionDao {
    /**
     * With IGNORE, inserting a msgId that already exists keeps the stored row and its createdAt.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(record: IssuedIntroduction)

    /**
     * This replaces any earlier consumedBy. An unknown msgId changes no rows.
     */
    @Query("UPDATE issued_introduction SET consumedBy = :nodeId WHERE msgId = :msgId")
    fun consume(msgId: String, nodeId: NodeId)

    @Query("SELECT * FROM issued_introduction WHERE msgId = :msgId LIMIT 1")
    fun find(msgId: String): IssuedIntroduction?

    @Query("DELETE FROM issued_introduction WHERE createdAt < :olderThan AND consumedBy IS NULL")
    fun expire(olderThan: Long)
}
