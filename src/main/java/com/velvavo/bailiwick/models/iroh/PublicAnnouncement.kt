/*
 * Represents a channel owner's signed pointer to a manifest hash with a sequence number. signed
 * signs the payload from signingBytes, isValidFor verifies it through signedBy, and parse reads
 * the JSON form.
 */
package com.velvavo.bailiwick.models.iroh

import com.google.gson.JsonParseException
import com.velvavo.bailiwick.signatures.Ed25519Signer
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.util.GsonProvider

/** In-channel pointer to a public channel manifest, signed by its owner. */
data class PublicAnnouncement(
    val version: Int = 1,
    val kind: String? = "public",
    val owner: NodeId?,
    val manifestHash: BlobHash?,
    val sequence: Long,
    val signature: String? = null,
) {
    fun signingBytes(): ByteArray? {
        // A null result makes signed throw and makes isValidFor return false.
        if (!NetworkStandard.isReadable(version) || kind != "public") return null
        val o = owner ?: return null
        val m = manifestHash ?: return null
        return signingBytes(o, m, sequence, version)
    }

    fun signed(signer: Ed25519Signer): PublicAnnouncement {
        val bytes = checkNotNull(signingBytes())
        return copy(signature = signer.signToString(bytes))
    }

    /**
     * The owner must equal topicOwner, so a correct signature by another key still fails.
     */
    fun isValidFor(topicOwner: NodeId): Boolean =
        owner?.equals(topicOwner) == true && topicOwner.signedBy(signingBytes(), signature)

    companion object {
        // At version 1 with sequence 3, the payload is the UTF-8 text
        // publicannouncement|1|<owner>|<hash>|3, built from each value's string form.
        @JvmStatic
        fun signingBytes(
            owner: NodeId,
            manifestHash: BlobHash,
            sequence: Long,
            version: Int = 1,
        ): ByteArray =
            "publicannouncement|${version}|${owner}|${manifestHash}|$sequence".toByteArray()

        // Malformed JSON gives null instead of throwing.
        @JvmStatic
        fun parse(content: ByteArray): PublicAnnouncement? = try {
            GsonProvider.gson.fromJson(String(content), PublicAnnouncement::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }
}
