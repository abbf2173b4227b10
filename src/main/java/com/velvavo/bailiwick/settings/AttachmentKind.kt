package com.velvavo.bailiwick.settings

import com.velvavo.bailiwick.models.MediaTypes

/**
 * A kind of attachment a [ContentFilter] can hide.
 */
enum class AttachmentKind {
    IMAGE,
    VIDEO;

    companion object {
        /** Null for a MIME type that is neither, so callers decide whether to keep or drop it. */
        fun of(mimeType: String): AttachmentKind? = when {
            // Checked before video, so a MIME type that both predicates accept counts as an image.
            MediaTypes.isImage(mimeType) -> IMAGE
            MediaTypes.isVideo(mimeType) -> VIDEO
            else -> null
        }
    }
}
