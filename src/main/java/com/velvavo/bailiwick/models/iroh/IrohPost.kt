package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * A single post: text plus zero or more files, signed by its author.
 */
data class IrohPost(
    val version: Int = 1,
    val postId: String?,
    val timestamp: Long,
    val editedAt: Long? = null,
    /** Parent of a comment, null for root posts. */
    val parent: String?,
    val text: String?,
    val files: List<IrohFileDef>?,
    val signature: String?,
    /** Author of [parent]; set exactly when [parent] is. */
    val parentAuthor: NodeId? = null,
    val audience: Audience? = null,
) {
    /** A post is complete when it has text, a signature and a files list whose entries are all complete. */
    fun isComplete(): Boolean = text != null && signature != null && files?.all { it.isComplete() } == true

    /**
     * Bytes the author signs, or null if the post can't be checked against
     * [expected]. [plaintextHashes] are the file hashes that go into the payload.
     */
    fun signingBytes(plaintextHashes: List<BlobHash>, expected: Audience): ByteArray? {
        val postText = text ?: return null
        if (files == null) return null
        if (!NetworkStandard.isReadable(version)) return null
        // The declared audience must equal the one the caller verifies against; any mismatch
        // yields null instead of bytes.
        if (Audience.declared(audience) != expected) return null
        val id = postId ?: return null
        // A comment carries both parent and parent author; a root post carries neither.
        if ((parent == null) != (parentAuthor == null)) return null
        // The hashes that get signed come from plaintextHashes, not from files; files only has to
        // be non-null here.
        return signingBytes(
            audience = expected,
            postId = id,
            timestamp = timestamp,
            editedAt = editedAt,
            parent = parent,
            parentAuthor = parentAuthor,
            text = postText,
            fileHashes = plaintextHashes,
            version = version,
        )
    }

    companion object {
        /**
         * Canonical signing payload. File hashes are sorted so their order
         * doesn't change the bytes.
         */
        @JvmStatic
        fun signingBytes(
            audience: Audience,
            postId: String,
            timestamp: Long,
            editedAt: Long?,
            parent: String?,
            parentAuthor: NodeId?,
            text: String,
            fileHashes: List<BlobHash>,
            version: Int = 1,
        ): ByteArray {
            // Example: hashes [b, a] and [a, b] both become "a, b", since joinToString separates
            // with ", ".
            val hashes = fileHashes.sortedBy { it.value }.joinToString()

            // Field order is fixed and every field is always written, with null optionals left
            // empty. So version 1, id p1, timestamp 5, unedited root post "hi" with no files gives
            // "post:1:<wire>:p1:5::::hi:".
            val payloadBuilder = StringBuilder()
            payloadBuilder.run {
                append("post:")
                append(version)
                append(':')
                append(audience.wire)
                append(':')
                append(postId)
                append(':')
                append(timestamp)
                append(':')
                append(editedAt ?: "")
                append(':')
                append(parent ?: "")
                append(':')
                append(parentAuthor ?: "")
                append(':')
                append(text)
                append(':')
                append(hashes)
            }
            // Kotlin's toByteArray defaults to UTF-8.
            return payloadBuilder.toString().toByteArray()
        }
    }
}
