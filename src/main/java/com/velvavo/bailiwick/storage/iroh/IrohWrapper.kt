package com.velvavo.bailiwick.storage.iroh

import android.content.Context
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.keys.KeysProtocol
import com.velvavo.bailiwick.storage.publicchannel.PublicProtocol
import com.velvavo.bailiwick.util.Logs
import computer.iroh.BlobDownloadOptions
import computer.iroh.BlobFormat
import computer.iroh.Collection as BlobCollection
import computer.iroh.ConnType
import computer.iroh.Gossip
import computer.iroh.Hash
import computer.iroh.Iroh
import computer.iroh.NodeAddr
import computer.iroh.NodeOptions
import computer.iroh.PublicKey
import computer.iroh.SetTagOption
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import java.io.File
import kotlin.jvm.internal.Ref

private const val TAG = "IrohWrapper"

/**
 * The app's [IrohNode]: one iroh node under the app's files, keyed by the identity key (so its
 * node id is the app's), serving the key-exchange and public ALPNs besides blobs and gossip.
 */
class IrohWrapper private constructor(private val iroh: Iroh) : IrohNode {
    private val blobs get() = iroh.blobs()
    private val net get() = iroh.net()

    override suspend fun nodeId(): NodeId = NodeId(net.nodeId())

    /** The node's relay URL, the address contacts are told; none while the node has no relay. */
    override suspend fun getNodeAddresses(): List<String> = listOf(net.homeRelay()).filter { it.isNotBlank() }

    override suspend fun isConnected(): Boolean = net.remoteInfoList().any { it.connType != ConnType.NONE }

    override suspend fun storeBlob(data: ByteArray): BlobHash = BlobHash(blobs.addBytes(data).hash.toHex())

    override suspend fun storeBlob(file: File): BlobHash {
        val added = CompletableDeferred<Result<BlobHash>>()
        blobs.addFromPath(file.absolutePath, SetTagOption.auto(), StoreBlobCallback(added))
        return added.await().getOrThrow()
    }

    override suspend fun getBlob(hash: BlobHash): ByteArray? =
        if (hasBlob(hash)) blobs.readToBytes(hash.toIroh()) else null

    override suspend fun hasBlob(hash: BlobHash): Boolean = blobs.has(hash.toIroh())

    override suspend fun blobSize(hash: BlobHash): Long? =
        if (hasBlob(hash)) blobs.size(hash.toIroh()).toLong() else null

    /** Unpins the blob as [BlobUnpinning] plans from its tags, then frees its bytes. */
    override suspend fun deleteBlob(hash: BlobHash): Boolean {
        val target = hash.toIroh()
        val tags = iroh.tags().list().filter { it.hash == target }.map { it.name }
        val plan = BlobUnpinning.plan(tags, held = blobs.has(target))
        plan.dropTags.forEach { iroh.tags().delete(it) }
        if (plan.delete) blobs.deleteBlob(target)
        return plan.delete
    }

    override suspend fun deleteBlobs(hashes: Collection<BlobHash>): Set<BlobHash> =
        hashes.filter { deleteBlob(it) }.toSet()

    /** The local copy when there is one, else the blob fetched from [nodeId]; null when that fails. */
    override suspend fun downloadBlob(hash: BlobHash, nodeId: NodeId): ByteArray? {
        getBlob(hash)?.let { return it }
        val done = CompletableDeferred<Boolean>()
        val failure = Ref.ObjectRef<String>()
        return try {
            val options = BlobDownloadOptions(BlobFormat.RAW, listOf(addrOf(nodeId)), SetTagOption.auto())
            blobs.download(hash.toIroh(), options, DownloadProgressCallback(hash, done, failure))
            if (awaitDownloadSuccess(done)) getBlob(hash) else null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logs.d(TAG, "Could not download $hash from $nodeId", e)
            null
        }
    }

    override suspend fun addPeerAddresses(nodeId: NodeId, relayUrl: String?, directAddresses: List<String>) {
        net.addNodeAddr(NodeAddr(PublicKey.fromString(nodeId.value), relayUrl, directAddresses))
    }

    override fun getGossip(): Gossip = iroh.gossip()

    override suspend fun createCollection(entries: Map<String, BlobHash>): BlobHash {
        val collection = BlobCollection()
        entries.forEach { (name, hash) -> collection.push(name, hash.toIroh()) }
        return BlobHash(blobs.createCollection(collection, SetTagOption.auto(), emptyList()).hash.toHex())
    }

    override suspend fun getCollection(hash: BlobHash): Map<String, BlobHash>? =
        if (!hasBlob(hash)) null
        else blobs.getCollection(hash.toIroh()).blobs().associate { it.name to BlobHash(it.link.toHex()) }

    override suspend fun shutdown() = iroh.node().shutdown()

    /** What the node knows of [target] (a node id): its connection type, addresses and last use. */
    suspend fun connectionReport(target: String): String? =
        net.remoteInfo(PublicKey.fromString(target))?.let { "${it.connType} ${it.addrs} last used ${it.lastUsed}" }

    private fun addrOf(nodeId: NodeId) = NodeAddr(PublicKey.fromString(nodeId.value), null, emptyList())

    private fun BlobHash.toIroh(): Hash = Hash.fromString(value)

    companion object {
        /** Starts the node under `filesDir/iroh` with the identity key of [keysProtocol]. */
        suspend fun create(context: Context, keysProtocol: KeysProtocol, publicProtocol: PublicProtocol): IrohWrapper {
            val options = NodeOptions(
                secretKey = keysProtocol.identity.secretKey,
                protocols = mapOf(
                    keysProtocol.alpnBytes to keysProtocol.creator(),
                    publicProtocol.getAlpnBytes() to publicProtocol.creator(),
                ),
            )
            return IrohWrapper(Iroh.persistentWithOptions(File(context.filesDir, "iroh").path, options))
        }
    }
}
