/*
 * Room queries over followed users, looked up by row id or nodeId. Dropping a follow first sets
 * pendingRemoval. Such users stop counting as current contacts until delete or
 * clearPendingRemoval. Separate flags record muting and an owed key-rotation migration.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface UserDao {
    /**
     * nodeId is unique, so inserting an existing nodeId deletes the old row and writes the new
     * one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: User)

    @Query("SELECT * FROM user")
    fun all(): List<User>

    @Query("SELECT * FROM user WHERE id = :id LIMIT 1")
    fun find(id: Long): User?

    @Query("SELECT * FROM user WHERE nodeId = :nodeId LIMIT 1")
    fun findByNodeId(nodeId: NodeId): User?

    @Query("SELECT EXISTS(SELECT 1 FROM user WHERE nodeId = :nodeId AND pendingRemoval = 0)")
    fun isCurrentContact(nodeId: NodeId): Boolean

    @Query("DELETE FROM user WHERE id = :id")
    fun delete(id: Long)

    // Follows dropped and awaiting purge.
    @Query("SELECT * FROM user WHERE pendingRemoval = 1")
    fun pendingRemoval(): List<User>

    /**
     * Sets the flag by row id, while clearPendingRemoval clears it by nodeId.
     */
    @Query("UPDATE user SET pendingRemoval = 1 WHERE id = :id")
    fun markPendingRemoval(id: Long)

    @Query("UPDATE user SET pendingRemoval = 0 WHERE nodeId = :nodeId")
    fun clearPendingRemoval(nodeId: NodeId)

    /**
     * Updates nothing if no row has this nodeId.
     */
    @Query("UPDATE user SET keyRotationOwed = :owed WHERE nodeId = :nodeId")
    fun setKeyRotationOwed(nodeId: NodeId, owed: Boolean)

    // Null when the node is not a followed contact.
    @Query("SELECT keyRotationOwed FROM user WHERE nodeId = :nodeId LIMIT 1")
    fun isKeyRotationOwed(nodeId: NodeId): Boolean?

    @Query("UPDATE user SET isMuted = :muted WHERE id = :id")
    fun setMuted(id: Long, muted: Boolean)

    @Query("SELECT isMuted FROM user WHERE id = :id LIMIT 1")
    fun isMuted(id: Long): Boolean

    /**
     * Null when no user row has this nodeId.
     */
    @Query("SELECT isMuted FROM user WHERE nodeId = :nodeId LIMIT 1")
    fun isMutedNodeId(nodeId: NodeId): Boolean?

    @Query("SELECT nodeId FROM user WHERE isMuted = 1")
    fun mutedNodeIds(): List<NodeId>

    /**
     * Null when the node has no user row.
     */
    @Query("SELECT publicKey FROM user WHERE nodeId = :nodeId LIMIT 1")
    fun publicKeyFor(nodeId: NodeId): String?
}
