package com.velvavo.bailiwick.storage.iroh

import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import computer.iroh.Gossip
import computer.iroh.IrohException
import java.io.File

/**
 * Platform-agnostic interface to an iroh node.
 *
 * Provides blob storage, gossip pubsub and collections
 * via the computer.iroh Kotlin bindings.
 */
interface IrohNode {

    // --- Identity ---

    /** This node's unique cryptographic identity */
    suspend fun nodeId(): NodeId

    /** This node's addresses for sharing with peers */
    suspend fun getNodeAddresses(): List<String>

    /** Whether this node is connected */
    suspend fun isConnected(): Boolean

    // --- Blobs ---

    /** Import data as a blob and return its content hash */
    suspend fun storeBlob(data: ByteArray): BlobHash

    /** Import a file as a blob. Default: reads file and stores bytes. */
    suspend fun storeBlob(file: File): BlobHash = storeBlob(file.readBytes())

    /** Get blob data by content hash, or null if not available locally */
    suspend fun getBlob(hash: BlobHash): ByteArray?

    /** Check if a blob exists locally */
    suspend fun hasBlob(hash: BlobHash): Boolean

    /** Delete a blob from local store. Returns true if it existed. */
    suspend fun deleteBlob(hash: BlobHash): Boolean

    /** Delete multiple blobs from local store. Returns hashes that were removed. */
    suspend fun deleteBlobs(hashes: Collection<BlobHash>): Set<BlobHash>

    /** Get size of a stored blob in bytes, or null if not available locally */
    suspend fun blobSize(hash: BlobHash): Long? = getBlob(hash)?.size?.toLong()

    /**
     * Read a byte range from a stored blob.
     * Default implementation loads the entire blob and slices the requested range
     * (memory proportional to blob size, not range length).
     * Platform implementations should override with in-place file-backed reads.
     */
    suspend fun readBlob(hash: BlobHash, offset: Long, length: Int): ByteArray? {
        // A blob that is not stored locally yields null before any range check.
        val blob = getBlob(hash) ?: return null
        // An offset equal to the blob size passes and yields an empty array. Only a negative
        // offset or one past the end gives null.
        if (offset < 0 || offset > blob.size) return null
        // The sum is taken in Long so a large offset cannot overflow Int, and the end is clamped
        // to the blob size: a 10-byte blob read at offset 8 with length 5 returns the last 2
        // bytes.
        val end = minOf(blob.size.toLong(), offset + length).toInt()
        // Both toInt calls fit because offset and end never exceed blob.size here.
        return blob.copyOfRange(offset.toInt(), end)
    }

    // --- Remote Blobs ---

    /** Download a blob from a specific node, or null if it could not be obtained */
    suspend fun downloadBlob(hash: BlobHash, nodeId: NodeId): ByteArray?

    /** Download a blob from any provider, trying them in order. Default delegates to [downloadBlob]. */
    suspend fun downloadBlob(hash: BlobHash, providers: List<NodeId>): ByteArray? {
        // Providers are tried in list order and the first non-null result wins. An empty list
        // returns null without any download.
        for (provider in providers) {
            val result = downloadBlob(hash, provider)
            if (result != null) return result
        }
        return null
    }

    /**
     * Prefetch a remote blob into the local blob store without returning the bytes.
     * Default: returns `true` when [downloadBlob] yields data.
     */
    suspend fun fetchBlob(hash: BlobHash, nodeId: NodeId): Boolean = downloadBlob(hash, nodeId) != null

    /**
     * Prefetch a remote blob into the local store from any provider, trying them in order.
     * Returns `true` once one provider successfully causes the blob to appear locally.
     */
    suspend fun fetchBlob(hash: BlobHash, providers: List<NodeId>): Boolean {
        // No providers means no fetch attempt and a false result.
        if (providers.isEmpty()) return false
        for (provider in providers) {
            // Stops at the first success, so later providers are never contacted.
            if (fetchBlob(hash, provider)) return true
        }
        return false
    }

    // --- Peers ---

    /** Add a peer's connection info so we can connect to them */
    suspend fun addPeerAddresses(nodeId: NodeId, relayUrl: String?, directAddresses: List<String> = emptyList())

    // --- Gossip ---

    /** Get the gossip instance for broadcast/subscribe */
    fun getGossip(): Gossip

    // --- Collections ---

    /**
     * Create a collection from named entries.
     * Returns a single blob hash representing the collection.
     */
    @Throws(IrohException::class)
    suspend fun createCollection(entries: Map<String, BlobHash>): BlobHash

    /**
     * Retrieve entries from a collection.
     * Returns null if the collection blob doesn't exist.
     */
    suspend fun getCollection(hash: BlobHash): Map<String, BlobHash>?

    // --- Lifecycle ---

    /** Shut down the node and release resources */
    suspend fun shutdown()
}
