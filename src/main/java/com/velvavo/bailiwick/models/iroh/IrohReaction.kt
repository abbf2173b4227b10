/*
 * Models a signed emoji reaction to a post and builds the exact byte string its signature covers.
 * The instance method requires a post id, a post author, a readable version and a declared
 * audience equal to the expected one before handing off to the companion builder. The builder
 * joins all fields with colons after a "reaction" prefix and encodes them as UTF-8.
 */
package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.NodeId

data class IrohReaction(
    val postId: String?,
    val authorNodeId: NodeId,
    val emoji: String,
    val timestamp: Long,
    val signature: String,
    val isRemoval: Boolean = false,
    val postAuthor: NodeId? = null,
    val audience: Audience? = null,
    val version: Int = 1,
) {
    /**
     * Returns the bytes covered by the signature, or null when the post identity
     * is missing, the version is unreadable, or the declared audience differs
     * from [expected].
     */
    fun signingBytes(expected: Audience): ByteArray? =
        if (postId != null && postAuthor != null && NetworkStandard.isReadable(version) &&
            Audience.declared(audience) == expected
        ) {
            // Passes [expected] rather than the stored field, so a null audience is signed as
            // whatever Audience.declared maps it to.
            signingBytes(expected, postAuthor, postId, authorNodeId, emoji, timestamp, isRemoval, version)
        } else {
            null
        }

    companion object {
        @JvmStatic
        fun signingBytes(
            audience: Audience,
            postAuthor: NodeId,
            postId: String,
            authorNodeId: NodeId,
            emoji: String,
            timestamp: Long,
            isRemoval: Boolean,
            version: Int = 1,
        ): ByteArray =
            ("reaction:$version:${audience.wire}:$postAuthor:$postId:$authorNodeId:$emoji:$timestamp:$isRemoval")
                .toByteArray(Charsets.UTF_8)
    }
}
