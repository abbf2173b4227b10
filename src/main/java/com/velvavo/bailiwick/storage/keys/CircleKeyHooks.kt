package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.storage.NodeId

/** Services required by the circle-key logic. */
interface CircleKeyHooks {
    /** Cipher for key storage. */
    fun keystoreCipher(): Encryptor

    /** Rotate (or create) the shared gossip topic key. Returns the new raw key bytes. */
    fun rotateTopicKey(): ByteArray

    /** Rotate (or create) the manifest key. Returns the new raw key bytes. */
    fun rotateManifestKey(): ByteArray

    /** Unsubscribe a peer from gossip topics. */
    fun unsubscribePeer(nodeId: NodeId)

    /** Re-subscribe a peer to gossip topics with a new key. */
    fun resubscribePeer(
        nodeId: NodeId,
        topicKey: ByteArray,
    )

    /** Publish our manifest. */
    fun publishManifest()

    /** Cleanup age in milliseconds. */
    fun cleanupAgeMs(): Long
}
