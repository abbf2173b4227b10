package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.signatures.Ed25519Signer
import com.velvavo.bailiwick.storage.BlobHash

/**
 * Circle-scoped, signed enumeration of a user's posts, reactions and tags.
 *
 * Blob hashes in [retired] are listed separately from the live entries.
 * [identityHash] optionally points at a per-circle identity block.
 */
public data class CircleManifest(
    val posts: List<PostEntry>,
    val reactions: List<ReactionEntry> = emptyList(),
    /**
     * Per-circle set of tag-blob entries. `null` when not declared; signed
     * the same as an empty list.
     */
    val tags: List<TagEntry>? = null,
    val retired: List<BlobHash> = emptyList(),
    val identityHash: BlobHash? = null,
    val updatedAt: Long = System.currentTimeMillis(),
    val tagSets: BlobHash? = null,
    /** Signature over [signingBytes] */
    val signature: String = "",
    val version: Int = 1,
) {
    /**
     * Canonical signing bytes:
     * `circlemanifest|version|posts|reactions|tags|retired|identityHash|updatedAt|tagSets`,
     * where posts and tags join `hash:timestamp`, reactions join
     * `hash:postHash:timestamp`, and retired joins the hashes, each with `,`.
     * A missing identityHash or tagSets is written as an empty string.
     */
    public fun signingBytes(): ByteArray {
        val sb = StringBuilder()
        sb.append("circlemanifest|").append(version).append('|')
        // Entries are joined in list order, so reordering posts, reactions or tags changes the
        // bytes and invalidates an existing signature.
        sb.append(posts.joinToString(",") { "${it.hash}:${it.timestamp}" })
        sb.append('|')
        sb.append(reactions.joinToString(",") { "${it.hash}:${it.postHash}:${it.timestamp}" })
        sb.append('|')
        // Null and empty tags both yield an empty field here, so either signs identically.
        sb.append((tags ?: emptyList()).joinToString(",") { "${it.hash}:${it.timestamp}" })
        sb.append('|')
        sb.append(retired.joinToString(","))
        // Absent values still emit their separator, keeping field positions fixed.
        sb.append('|').append(identityHash ?: "")
        sb.append('|').append(updatedAt)
        sb.append('|').append(tagSets ?: "")
        // Encoding is pinned to UTF-8 so the bytes do not depend on the platform default.
        return sb.toString().toByteArray(Charsets.UTF_8)
    }

    /** Returns a copy with [signature] filled in from [signer]. */
    public fun signed(signer: Ed25519Signer): CircleManifest =
        copy(signature = signer.signToString(signingBytes()))
}
