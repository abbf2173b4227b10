package com.velvavo.bailiwick.storage.iroh

/**
 * What unpinning a blob does, planned from the blob's current tags.
 *
 * Pure, so the rule is testable without a node.
 */
internal data class BlobUnpinning(
    /** The tags to remove: every tag but the first. */
    val dropTags: List<ByteArray>,

    /** Add a replacement tag before deleting. */
    val retag: Boolean,

    /** Whether unpinning frees anything on this node. */
    val delete: Boolean,
) {
    companion object {
        /**
         * Example: tags [a, b, c] give dropTags [b, c], keeping a, with delete set. With no tags,
         * held alone decides between retagging and doing nothing.
         */
        fun plan(
            /** Every tag currently naming the blob. */
            tags: List<ByteArray>,
            /** Whether the bytes are held at all, protected by a tag or not. */
            held: Boolean,
        ): BlobUnpinning = when {
            // Drop all but one tag.
            tags.isNotEmpty() -> BlobUnpinning(tags.drop(1), retag = false, delete = true)
            // Bytes with no tag are still held: add a tag, then delete.
            held -> BlobUnpinning(emptyList(), retag = true, delete = true)
            // Already gone; hold nothing.
            else -> BlobUnpinning(emptyList(), retag = false, delete = false)
        }
    }
}
