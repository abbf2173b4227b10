package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface ContactKeyDao {
    /**
     * IGNORE only fires on an id clash, and new rows carry id 0 and get a fresh id, so the same
     * key can be stored twice.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(key: ContactKey): Long

    /**
     * Retire every active (retiredAt IS NULL) key for (nodeId, circleId)
     * except the one carrying [exceptKeyB64].
     */
    @Query("UPDATE contact_key SET retiredAt = :now WHERE nodeId = :nodeId AND " +
           "circleId = :circleId AND retiredAt IS NULL AND keyB64 != :exceptKeyB64")
    /**
     * If exceptKeyB64 matches no active row, every active key for the pair is retired. One call
     * stamps all rows with the same now.
     */
    fun retireOthers(
        nodeId: NodeId,
        circleId: String,
        exceptKeyB64: String,
        now: Long = System.currentTimeMillis(),
    )

    /** All active keys for (nodeId, circleId), newest first. */
    @Query("SELECT * FROM contact_key WHERE nodeId = :nodeId AND circleId = :circleId " +
           "AND retiredAt IS NULL ORDER BY receivedAt DESC")
    fun activeFor(nodeId: NodeId, circleId: String): List<ContactKey>

    /** All keys (active + retired) for nodeId, across circles; active ones first, newest first. */
    @Query("SELECT * FROM contact_key WHERE nodeId = :nodeId " +
           "ORDER BY (retiredAt IS NOT NULL), receivedAt DESC")
    /**
     * (retiredAt IS NOT NULL) sorts as 0 for active and 1 for retired, so active keys come first.
     */
    fun keysFor(nodeId: NodeId): List<ContactKey>

    @Query("DELETE FROM contact_key WHERE nodeId = :nodeId")
    fun deleteFor(nodeId: NodeId)

    /** Drop retired keys older than [olderThan] (unix-ms). */
    @Query("DELETE FROM contact_key WHERE retiredAt IS NOT NULL AND retiredAt < :olderThan")
    fun purgeRetired(olderThan: Long)
}
