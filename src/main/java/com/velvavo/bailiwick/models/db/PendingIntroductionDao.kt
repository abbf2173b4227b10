/*
 * Room DAO over the PendingIntroduction table. Reads return rows newest first by receivedAt.
 * Writes either replace a whole row or patch single columns by id. Accepted rows stay in the table
 * with acceptedAt set until deleteAcceptedIntroduction or expireAccepted removes them, so count()
 * skips them while all() and allLive() still return them.
 */
package com.velvavo.bailiwick.models.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface PendingIntroductionDao {
    @Query("SELECT * FROM PendingIntroduction ORDER BY receivedAt DESC")
    fun all(): List<PendingIntroduction>

    /** Observable stream of every pending introduction. */
    @Query("SELECT * FROM PendingIntroduction ORDER BY receivedAt DESC")
    fun allLive(): LiveData<List<PendingIntroduction>>

    /**
     * Several rows can share a from_node_id, as deleteFor removes all of them. LIMIT 1 with no
     * ORDER BY returns one of them with no set choice.
     */
    @Query("SELECT * FROM PendingIntroduction WHERE from_node_id = :nodeId LIMIT 1")
    fun findByNodeId(nodeId: NodeId): PendingIntroduction?

    @Query("SELECT * FROM PendingIntroduction WHERE id = :id LIMIT 1")
    fun find(id: Long): PendingIntroduction?

    @Query("SELECT * FROM PendingIntroduction WHERE msgId = :msgId")
    fun findByMsgId(msgId: String): List<PendingIntroduction>

    @Query("SELECT COUNT(*) FROM PendingIntroduction WHERE acceptedAt IS NULL")
    fun count(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(pending: PendingIntroduction): Long

    /** Mark a row accepted. */
    @Query("UPDATE PendingIntroduction SET acceptedAt = :at WHERE id = :id")
    fun markAccepted(id: Long, at: Long)

    /** Attach a grant to an existing row. */
    @Query("UPDATE PendingIntroduction SET grantJson = :grantJson WHERE id = :id")
    fun attachGrant(id: Long, grantJson: String)

    @Query("DELETE FROM PendingIntroduction WHERE id = :id")
    fun delete(id: Long)

    /** Remove every row for a node. */
    @Query("DELETE FROM PendingIntroduction WHERE from_node_id = :nodeId")
    fun deleteFor(nodeId: NodeId)

    @Query("DELETE FROM PendingIntroduction WHERE from_node_id = :nodeId AND acceptedAt IS NOT NULL")
    fun deleteAcceptedIntroduction(nodeId: NodeId)

    /** Drop rows accepted before `olderThan` (epoch ms). Returns the count dropped. */
    @Query("DELETE FROM PendingIntroduction WHERE acceptedAt IS NOT NULL AND acceptedAt < :olderThan")
    fun expireAccepted(olderThan: Long): Int
}
