package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.signatures.Ed25519Signer
import com.velvavo.bailiwick.storage.BlobHash

/**
 * Signed user manifest: the identity, the circle manifests and the optional
 * tag sets of a user, at a given sequence number.
 */
data class UserManifest(
    val sequence: Long,
    val identityHash: BlobHash,
    val circleManifests: List<BlobHash>,
    val updatedAt: Long = System.currentTimeMillis(),
    val tagSets: BlobHash? = null,
    val signature: String = "",
    val version: Int = 1,
) {
    fun signingBytes(): ByteArray {
        // Field order and separators are part of the signed form; changing them invalidates
        // existing signatures. The signature is excluded, and null tagSets signs as an empty
        // field.
        val content = "usermanifest|$version|$sequence|${identityHash}|${circleManifests.joinToString(",")}|$updatedAt|${tagSets ?: ""}"
        return content.toByteArray(Charsets.UTF_8)
    }

    fun signed(signer: Ed25519Signer): UserManifest {
        return copy(signature = signer.signToString(signingBytes()))
    }

    companion object {
        /**
         * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms.
         */
        const val RETENTION_PERIOD_MS = 30L * 24 * 60 * 60 * 1000 // 30 days
    }
}
