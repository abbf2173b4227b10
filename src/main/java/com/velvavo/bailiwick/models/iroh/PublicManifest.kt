/*
 * Describes an owner's public manifest of posts, interactions and retired hashes, and turns it
 * into a canonical pipe-separated byte form for Ed25519 signing. signed() signs those bytes, and
 * isSignedBy() verifies against the same bytes, so both depend on signingBytes() returning
 * non-null.
 */
package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.signatures.Ed25519Signer
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

data class PublicManifest(
    val version: Int = 1,
    val kind: String = KIND,
    val owner: NodeId?,
    val sequence: Long,
    val updatedAt: Long,
    val identity: BlobHash?,
    val posts: List<PublicPostEntry>?,
    val interactions: List<PublicInteractionEntry>?,
    val retired: List<BlobHash>?,
    val signature: String? = null
) {
    fun signingBytes(): ByteArray? {
        // A wrong kind, an unreadable version, or any missing owner, identity or list gives null,
        // so the manifest cannot be signed or verified.
        if (!NetworkStandard.isReadable(version) || kind != KIND || owner == null || identity == null || posts == null || interactions == null || retired == null) return null
        if (posts.any { it.postId == null || it.hash == null } || interactions.any { it.hash == null || it.post == null || it.author == null }) return null
        // Every field of the canonical form must be free of the separator characters.
        val fields = listOf(owner.value, identity.value) +
            posts.flatMap { listOf(it.postId!!, it.hash!!.value) } +
            interactions.flatMap { listOf(it.hash!!.value, it.post!!, it.author!!.value) } +
            retired.map { it.toString() }
        // A separator inside a field could make two different manifests produce the same canonical
        // text, so such manifests are refused.
        if (fields.any { field -> field.any { it in SEPARATORS } }) return null
        val canonical = buildString {
            append("publicmanifest|").append(version).append('|').append(kind).append('|')
            append(owner).append('|').append(sequence).append('|').append(updatedAt).append('|')
            append(identity).append('|')
            // A post with id p1, hash h and timestamp 5 becomes p1:h:5, entries are comma-joined,
            // and sections are pipe-separated.
            posts.joinTo(this, ",") { "${it.postId}:${it.hash}:${it.timestamp}" }
            append('|')
            interactions.joinTo(this, ",") { "${it.hash}:${it.post}:${it.author}:${it.timestamp}" }
            append('|')
            retired.joinTo(this, ",")
        }
        return canonical.toByteArray()
    }

    /**
     * checkNotNull throws IllegalStateException when signingBytes() is null.
     */
    fun signed(signer: Ed25519Signer): PublicManifest = copy(signature = signer.signToString(checkNotNull(signingBytes())))

    /**
     * A null or mismatched owner gives false before any signature check runs.
     */
    fun isSignedBy(expectedOwner: NodeId): Boolean = owner != null && owner == expectedOwner && expectedOwner.signedBy(signingBytes(), signature)

    companion object {
        const val KIND = "public"
        private const val SEPARATORS = "|,:"
    }
}
