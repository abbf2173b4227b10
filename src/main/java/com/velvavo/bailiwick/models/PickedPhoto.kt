package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.BlobHashing

class PickedPhoto(val bytes: ByteArray) {
    /**
     * Hashed once, when the object is built, so hashOf can compare picked photos with kept files
     * before anything is stored.
     */
    val hash: BlobHash = BlobHashing.blake3Hex(bytes)

    /**
     * Stores the bytes as a blob and as a file.
     *
     * The hash computed when the photo was picked is a prediction; the one the store hands
     * back is checked against it.
     */
    suspend fun store(
        storeBlob: suspend (ByteArray) -> BlobHash,
        storeFile: (BlobHash, ByteArray) -> Unit,
    ): PostFile {
        val stored = storeBlob(bytes)
        // A mismatch throws IllegalStateException before storeFile runs, so no file is written
        // under an unexpected hash.
        check(stored == hash) { "Photo stored as $stored, picked as $hash" }

        storeFile(stored, bytes)
        // Always recorded as image/jpeg, whatever the bytes are.
        return PostFile(0, stored, "image/jpeg")
    }

    companion object {
        /** The blob hash of a kept or a picked photo. */
        fun hashOf(photo: ComposerAttachment<PickedPhoto>): BlobHash = when (photo) {
            is ComposerAttachment.Kept -> photo.file.blobHash
            is ComposerAttachment.Picked -> photo.item.hash
        }
    }
}
