package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.PostFile

/**
 * Whether a file's bytes are in this device's cache.
 */
enum class AttachmentState {
    HELD, EVICTED;

    companion object {
        /**
         * A false cached flag always means EVICTED; there is no third state.
         */
        fun of(file: PostFile): AttachmentState =
            if (file.cached) HELD else EVICTED
    }
}
