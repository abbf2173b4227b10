package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.storage.NodeId

data class IrohTag(
    val postId: String?,
    val postAuthor: NodeId?,
    val authorNodeId: NodeId,
    val name: String?,
    val timestamp: Long,
    val isRemoval: Boolean = false,
    val signature: String = "",
    val audience: Audience? = null,
    val version: Int = 1,
) {
    /**
     * Returns the bytes covered by the signature, or null when the target is
     * incomplete, the version is unreadable, or the declared audience differs
     * from [expected].
     */
    fun signingBytes(expected: Audience): ByteArray? =
        if (postAuthor != null && postId != null && name != null &&
            NetworkStandard.isReadable(version) &&
            Audience.declared(audience) == expected
        ) {
            // The null checks above let postAuthor, postId and name pass as non-null. Expected
            // equals the declared audience.
            signingBytes(expected, postAuthor, postId, authorNodeId, name, timestamp, isRemoval, version)
        } else {
            null
        }

    /**
     * True when the name is already in its normalized form.
     */
    fun hasNormalName(): Boolean = name != null && Tag.normalize(name) == name

    companion object {
        /**
         * Uses the same layout as a reaction's signing bytes, but with a "tag:" prefix and the
         * name in place of the emoji. Reordering the fields invalidates existing signatures.
         */
        @JvmStatic
        fun signingBytes(
            audience: Audience,
            postAuthor: NodeId,
            postId: String,
            authorNodeId: NodeId,
            name: String,
            timestamp: Long,
            isRemoval: Boolean,
            version: Int = 1,
        ): ByteArray =
            ("tag:$version:${audience.wire}:$postAuthor:$postId:$authorNodeId:$name:$timestamp:$isRemoval")
                .toByteArray(Charsets.UTF_8)
    }
}
