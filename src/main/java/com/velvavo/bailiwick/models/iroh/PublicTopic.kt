/*
 * Derives a node's public topic id by hashing the domain string and then the node id's decoded
 * bytes. The domain prefix keeps this hash apart from other hashes of the same id.
 */
package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.BlobHashing
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import kotlin.jvm.JvmStatic

object PublicTopic {
    const val DOMAIN = "bailiwick/public-topic/1"

    @JvmStatic
    fun of(nodeId: NodeId): ByteArray {
        val domain = DOMAIN.toByteArray()
        val node = NodeIdCodec.decode(nodeId)
        val hasher = BlobHashing.Hasher()
        hasher.update(domain, 0, domain.size)
        hasher.update(node, 0, node.size)
        return hasher.digest()
    }
}
