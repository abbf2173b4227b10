package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * Actions sent to other nodes: deletes, key updates and introductions. Every call blocks.
 */
@Dao
interface ActionDao {
    @Insert
    fun insert(action: Action): Long

    @Update
    fun update(action: Action)

    /** Null clears the hash, so the action is synced again. */
    @Query("UPDATE `action` SET blobHash = :hash WHERE id = :id")
    fun updateHash(id: Long, hash: BlobHash?)

    @Query("UPDATE `action` SET processed = 1 WHERE id = :id")
    fun markProcessed(id: Long)

    @Query("SELECT * FROM `action`")
    fun all(): List<Action>

    /** Actions not yet stored as a blob. */
    @Query("SELECT * FROM `action` WHERE blobHash IS NULL")
    fun inNeedOfSync(): List<Action>

    @Query("SELECT * FROM `action` WHERE processed IS 0")
    fun inNeedOfProcessing(): List<Action>

    @Query("SELECT * FROM `action` WHERE id = :id LIMIT 1")
    fun find(id: Long): Action

    @Query("SELECT * FROM `action` WHERE blobHash = :hash")
    fun findByHash(hash: BlobHash): Action?

    @Query("SELECT * FROM `action` WHERE toNodeId = :nodeId")
    fun actionsFor(nodeId: NodeId): List<Action>

    @Query("SELECT * FROM `action` WHERE toNodeId IN (:nodeIds)")
    fun actionsFor(nodeIds: List<NodeId>): List<Action>

    @Query("SELECT EXISTS( SELECT 1 FROM `action` WHERE blobHash = :hash)")
    fun actionExists(hash: BlobHash): Boolean
}
