package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.PostFile

/**
 * What a feed tile overlays on an attachment, derived from whether the viewer may
 * see the post and whether the file's bytes are here. Blur wins: a filtered post is
 * filtered. Only an evicted file fetches on tap.
 */
enum class AttachmentOverlay {
    NONE, FILTERED, EVICTED;

    val fetchesOnTap: Boolean get() = this == EVICTED

    companion object {
        fun of(file: PostFile, keptBack: Boolean): AttachmentOverlay = when {
            // keptBack is checked first, so a filtered post shows FILTERED whether its file is
            // held or evicted.
            keptBack -> FILTERED
            AttachmentState.of(file) == AttachmentState.HELD -> NONE
            else -> EVICTED
        }
    }
}
