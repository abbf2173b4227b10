package com.velvavo.bailiwick.models.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * A contact's gossip topic and the grants between us, one row per peer.
 *
 * @property ed25519PublicKey The peer's public key, decoded from its node id.
 * @property topicKey The key of the peer's topic; empty until the peer has granted it to us.
 * @property addresses Where the peer can be reached.
 * @property lastKnownSequence Sequence of the newest manifest processed from the peer.
 * @property lastManifestHash Hash of that manifest.
 * @property grantedToUs Whether the peer granted us its keys, so we subscribe to its topic
 *   (stored as `isSubscribed`).
 * @property lastSyncedAt When that manifest was processed.
 * @property manifestKey The key of the peer's manifests, once granted.
 * @property grantedByUs Whether we granted the peer our keys.
 * @property lastPublicSequence Public sequence cursor for this peer.
 * @property lastPublicAnnouncement The peer's newest public announcement, as JSON.
 */
@Entity(tableName = "peer_topic")
data class PeerTopic(
    @PrimaryKey val nodeId: NodeId,
    val ed25519PublicKey: ByteArray,
    val topicKey: ByteArray,
    val addresses: List<String>,
    val lastKnownSequence: Long = 0,
    val lastManifestHash: BlobHash? = null,
    val displayName: String? = null,
    @ColumnInfo(name = "isSubscribed")
    val grantedToUs: Boolean = false,
    val lastSyncedAt: Long = 0,
    val manifestKey: ByteArray? = null,
    val grantedByUs: Boolean = false,
    val lastPublicSequence: Long = 0,
    val lastPublicAnnouncement: String? = null,
)
