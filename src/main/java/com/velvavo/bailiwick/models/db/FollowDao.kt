package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface FollowDao {

    /**
     * If a row with the same nodeId already exists, it is kept unchanged and the call returns -1
     * instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(follow: Follow): Long

    @Query("DELETE FROM follow WHERE nodeId = :nodeId")
    fun delete(nodeId: NodeId): Int

    @Query("UPDATE follow SET displayName = :name WHERE nodeId = :nodeId")
    fun setDisplayName(nodeId: NodeId, name: String)

    /**
     * Returns the number of rows changed, which is 0 when the node isn't followed.
     */
    @Query("UPDATE follow SET lastAnnouncement = :announcement WHERE nodeId = :nodeId")
    fun setLastAnnouncement(nodeId: NodeId, announcement: String): Int

    @Query("UPDATE follow SET lastPublicSequence = :sequence WHERE nodeId = :nodeId")
    fun setLastPublicSequence(nodeId: NodeId, sequence: Long)

    /**
     * Set [nodeId]'s sequence cursor to [sequence], but only if that moves it
     * forward.
     */
    @Query(
        "UPDATE follow SET lastPublicSequence = :sequence " +
            "WHERE nodeId = :nodeId AND lastPublicSequence < :sequence"
    )
    /**
     * Example: with the cursor at 5, advancing to 3 or 5 leaves it at 5, and advancing to 7 sets
     * it to 7.
     */
    fun advancePublicSequence(nodeId: NodeId, sequence: Long)

    /**
     * Set [nodeId]'s sequence cursor to [sequence], but only if it is
     * currently ahead of it.
     */
    @Query(
        "UPDATE follow SET lastPublicSequence = :sequence " +
            "WHERE nodeId = :nodeId AND lastPublicSequence > :sequence"
    )
    /**
     * Example: with the cursor at 5, rewinding to 7 or 5 leaves it at 5, and rewinding to 3 sets
     * it to 3.
     */
    fun rewindPublicSequence(nodeId: NodeId, sequence: Long)

    @Query("SELECT * FROM follow ORDER BY followedAt")
    fun all(): List<Follow>

    @Query("SELECT * FROM follow WHERE nodeId = :nodeId")
    fun find(nodeId: NodeId): Follow?

    @Query("SELECT EXISTS(SELECT 1 FROM follow WHERE nodeId = :nodeId)")
    fun isFollowed(nodeId: NodeId): Boolean

    /**
     * True if [nodeId] has a user row that isn't pending removal, or a follow
     * row while no user row for it is pending removal.
     */
    @Query(
        """
        SELECT EXISTS(SELECT 1 FROM user WHERE nodeId = :nodeId AND pendingRemoval = 0)
            OR (EXISTS(SELECT 1 FROM follow WHERE nodeId = :nodeId)
                AND NOT EXISTS(SELECT 1 FROM user WHERE nodeId = :nodeId AND pendingRemoval = 1))
    """
    )
    /**
     * A user row pending removal makes this false even when a follow row exists.
     */
    fun isPulled(nodeId: NodeId): Boolean
}
