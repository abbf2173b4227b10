package com.velvavo.bailiwick.models.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohPost
import com.velvavo.bailiwick.signatures.Signer
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import java.util.Base64
import java.util.UUID

/**
 * The lastTouchedAt index serves the newest-touched thread ordering, and the parentUid index
 * serves reply lookups by parent.
 */
@Entity(indices=[Index("lastTouchedAt"), Index("parentUid")])
data class Post(
    val authorId: Long,
    val blobHash: BlobHash? = null,
    val timestamp: Long,
    val parentUid: String? = null,    // parent post uid, null if not a comment
    val text: String,
    var signature: String = "",
    // When the newest comment in the thread rooted at this post was posted
    // (or this post's own timestamp, if it has no comments yet). Drives
    // "most recently active thread" ordering.
    @ColumnInfo(defaultValue = "0")
    val lastTouchedAt: Long = timestamp,
    // Portable identity: uid is a stable UUID; parentAuthor and parentUid pin
    // a reply to its parent by node id and uid rather than a per-install row
    // id. editedAt is set when the body is rewritten. unlisted keeps a post
    // out of public listings.
    val uid: String = UUID.randomUUID().toString(),
    val parentAuthor: NodeId? = null,
    val editedAt: Long? = null,
    val unlisted: Boolean = false,
    val audience: Audience = Audience.CIRCLE
) {
    /**
     * Room assigns this on insert, and 0 means the row is not stored yet. It is outside the
     * constructor, so copy() resets it to 0 and equals and toString ignore it.
     */
    @PrimaryKey(autoGenerate = true) var id: Long = 0

    /**
     * Overwrites signature. Call it again after changing any signed field. authorId, blobHash,
     * lastTouchedAt, unlisted and id are not part of the signed bytes.
     */
    fun sign(signer: Signer, files: List<PostFile>) {
        val base64 = Base64.getEncoder()
        // A blob attached twice is signed once. Hash order follows the files list.
        val hashes = files.map { it.blobHash }.distinct()
        this.signature = base64.encodeToString(
            signer.sign(
                IrohPost.signingBytes(
                    audience, uid, timestamp, editedAt, parentUid, parentAuthor, text, hashes
                )
            )
        )
    }

    // Posts are identified by their signature alone.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Post

        if (signature != other.signature) return false

        return true
    }

    /**
     * Equality and hash use only signature, which is a var. Re-signing a post held in a HashSet or
     * HashMap key leaves it unreachable there.
     */
    override fun hashCode(): Int {
        return signature.hashCode()
    }
}
