/*
 * Room DAO for outgoing messages queued in the outbox table. due() returns messages whose
 * nextAttemptAt has passed, oldest createdAt first. recordFailure stores the new attempt count,
 * the next retry time and the last error. Messages are removed by id, by recipient, or by
 * recipient and type. When every write for a recipient and type goes through replace, at most one
 * message is queued for that pair.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface OutboxDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(message: OutboxMessage): Long

    @Query("SELECT * FROM outbox WHERE nextAttemptAt <= :now ORDER BY createdAt")
    fun due(now: Long): List<OutboxMessage>

    /** Deletes and stores in one transaction. */
    @Transaction
    fun replace(message: OutboxMessage): Long {
        // The delete runs first inside the @Transaction, so an ABORT on the insert also undoes the
        // delete.
        deleteQueued(message.toNodeId, message.type)
        return insert(message)
    }

    @Query("SELECT COUNT(*) FROM outbox")
    fun count(): Int

    @Query("SELECT * FROM outbox ORDER BY createdAt")
    fun all(): List<OutboxMessage>

    @Query("DELETE FROM outbox WHERE id = :id")
    fun delete(id: Long)

    @Query("DELETE FROM outbox WHERE toNodeId = :nodeId AND type = :type")
    fun deleteQueued(nodeId: NodeId, type: String)

    /** Drops everything queued for a recipient. */
    @Query("DELETE FROM outbox WHERE toNodeId = :nodeId")
    fun deleteFor(nodeId: NodeId)

    /**
     * lastError is overwritten, so passing null clears an earlier error.
     */
    @Query("UPDATE outbox SET attempts = :attempts, nextAttemptAt = :nextAttemptAt, lastError = :lastError WHERE id = :id")
    fun recordFailure(id: Long, attempts: Int, nextAttemptAt: Long, lastError: String?)
}
