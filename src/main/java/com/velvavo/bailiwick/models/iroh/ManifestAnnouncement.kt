package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.BlobHash
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

/**
 * Announcement of a new manifest version.
 *
 * The [signingBytes] format is pipe-delimited.
 */
data class ManifestAnnouncement(
    val version: Int = 1,

    /** Hash of the manifest. */
    val manifestHash: BlobHash,

    /** Sequence number of the manifest. */
    val sequence: Long,

    /** When this announcement was created (epoch millis). */
    val timestamp: Long = System.currentTimeMillis(),

    /** Signature over [signingBytes]. */
    val signature: String,
) {
    /**
     * Data to be signed/verified.
     *
     * Format: `announcement|<version>|<manifestHash>|<sequence>`
     */
    fun signingBytes(): ByteArray = signingBytes(manifestHash, sequence, version)

    companion object {
        // The static form builds the bytes before any instance holding a signature exists.
        @JvmStatic
        fun signingBytes(
            manifestHash: BlobHash,
            sequence: Long,
            version: Int = 1
        ): ByteArray {
            // The timestamp is not covered, so changing it keeps the signature valid. Sequence 7
            // at version 1 gives "announcement|1|<hash>|7".
            return "announcement|$version|$manifestHash|$sequence".toByteArray(Charsets.UTF_8)
        }
    }
}
