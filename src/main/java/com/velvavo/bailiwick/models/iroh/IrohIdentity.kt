/*
 * Builds and checks a user's signed profile. signingBytes turns every field except signature into
 * one colon-separated text starting "identity:", and isSignedBy rebuilds those bytes and checks
 * the stored signature against the owner's NodeId. A profile whose version is unreadable or whose
 * name is missing has nothing to sign, so it never verifies.
 */
package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec

/**
 * A user's signed public profile.
 */
data class IrohIdentity(
    val version: Int = 1,
    val name: String?,
    val profilePicHash: BlobHash?,
    val createdAt: Long = System.currentTimeMillis(),
    val uid: String? = null,
    val signature: String? = null,
) {
    /** Bytes the owner signs (all fields except [signature]); null if the version is unreadable or there is no name. */
    fun signingBytes(): ByteArray? {
        if (!NetworkStandard.isReadable(version)) return null
        val displayName = name ?: return null
        return signingBytes(version, displayName, profilePicHash, createdAt, uid)
    }

    /**
     * Returns false, not an exception, when the payload or signature is missing or when decoding
     * or verification throws.
     */
    fun isSignedBy(owner: NodeId): Boolean {
        return try {
            val payload = signingBytes() ?: return false
            val sig = signature ?: return false
            NodeIdCodec.verifier(owner).verifyFromString(payload, sig)
        } catch (_: Exception) {
            false
        }
    }

    companion object {
        /**
         * A null profilePicHash or uid becomes empty text. For example, version 1, name "a", no
         * hash, createdAt 5 and no uid give "identity:1:a::5:".
         */
        @JvmStatic
        fun signingBytes(
            version: Int,
            name: String,
            profilePicHash: BlobHash?,
            createdAt: Long,
            uid: String?,
        ): ByteArray =
            "identity:$version:$name:${profilePicHash ?: ""}:$createdAt:${uid ?: ""}".toByteArray()
    }
}
