package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * Contacts' topics and grants. Every call blocks.
 */
@Dao
interface PeerTopicDao {
    /**
     * Inserts the row, or rewrites every column of the row already held for its nodeId.
     */
    @Upsert
    fun upsert(peer: PeerTopic)

    @Query("SELECT * FROM peer_topic WHERE nodeId = :nodeId LIMIT 1")
    fun findByNodeId(nodeId: NodeId): PeerTopic?

    @Query("SELECT * FROM peer_topic")
    fun all(): List<PeerTopic>

    /** Peers whose topic key we hold. */
    @Query("SELECT * FROM peer_topic WHERE length(topicKey) > 0")
    fun withTopic(): List<PeerTopic>

    /**
     * Peers we granted our keys to, minus those whose user row is pending removal.
     */
    @Query(
        "SELECT nodeId FROM peer_topic WHERE grantedByUs = 1 " +
            "AND nodeId NOT IN (SELECT nodeId FROM user WHERE pendingRemoval = 1)"
    )
    fun currentContacts(): List<NodeId>

    @Query("DELETE FROM peer_topic WHERE nodeId = :nodeId")
    fun deleteByNodeId(nodeId: NodeId)

    @Query("UPDATE peer_topic SET grantedByUs = :granted WHERE nodeId = :nodeId")
    fun setGrantedByUs(nodeId: NodeId, granted: Boolean)

    @Query("UPDATE peer_topic SET isSubscribed = 1 WHERE nodeId = :nodeId")
    fun setGrantedToUs(nodeId: NodeId)

    /** Stores the keys the peer granted us; a peer without a row is left alone. */
    @Query(
        "UPDATE peer_topic SET topicKey = :topicKey, manifestKey = :manifestKey " +
            "WHERE nodeId = :nodeId"
    )
    fun storeGrantedKeys(nodeId: NodeId, topicKey: ByteArray, manifestKey: ByteArray?)

    @Query("UPDATE peer_topic SET addresses = :addresses WHERE nodeId = :nodeId")
    fun updateAddresses(nodeId: NodeId, addresses: List<String>)

    /**
     * Records the manifest [sequence] processed from the peer, but only if that moves it forward.
     */
    @Query(
        "UPDATE peer_topic SET lastKnownSequence = :sequence, lastManifestHash = :manifestHash, " +
            "lastSyncedAt = :syncedAt WHERE nodeId = :nodeId AND lastKnownSequence < :sequence"
    )
    fun advanceManifestInfo(nodeId: NodeId, sequence: Long, manifestHash: BlobHash, syncedAt: Long)

    /**
     * Sets the manifest sequence back to [to], but only while it still stands at [from].
     */
    @Query(
        "UPDATE peer_topic SET lastKnownSequence = :to " +
            "WHERE nodeId = :nodeId AND lastKnownSequence = :from"
    )
    fun rewindManifestSequence(nodeId: NodeId, from: Long, to: Long)

    /** Sets the public sequence cursor to [sequence], but only if that moves it forward. */
    @Query(
        "UPDATE peer_topic SET lastPublicSequence = :sequence " +
            "WHERE nodeId = :nodeId AND lastPublicSequence < :sequence"
    )
    fun advancePublicSequence(nodeId: NodeId, sequence: Long)

    /** Sets the public sequence cursor to [sequence], but only if it is currently ahead of it. */
    @Query(
        "UPDATE peer_topic SET lastPublicSequence = :sequence " +
            "WHERE nodeId = :nodeId AND lastPublicSequence > :sequence"
    )
    fun rewindPublicSequence(nodeId: NodeId, sequence: Long)

    @Query("UPDATE peer_topic SET lastPublicAnnouncement = :announcement WHERE nodeId = :nodeId")
    fun setLastPublicAnnouncement(nodeId: NodeId, announcement: String)
}
