package com.velvavo.bailiwick.models.iroh

import com.google.gson.annotations.SerializedName
import com.velvavo.bailiwick.storage.BlobHash

/**
 * File metadata attached to a post: content hashes plus optional media
 * details.
 */
data class IrohFileDef(
    val mimeType: String,
    @SerializedName("hash")
    val blobHash: BlobHash,
    /** Hash of the plaintext file; may be absent. */
    val plainHash: BlobHash? = null,
    val size: Long? = null,
    val width: Int? = null,
    val height: Int? = null,
    val durationMs: Long? = null,
    val thumbnail: BlobHash? = null,
    val blurHash: String? = null
) {
    /**
     * True when the mime type, blob hash and plain hash are all present.
     * There is no fallback to [blobHash] when [plainHash] is missing.
     */
    fun isComplete(): Boolean = mimeType != null &&
        blobHash != null &&
        plainHash != null
}
