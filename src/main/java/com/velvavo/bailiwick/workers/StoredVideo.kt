package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.PostFile

/** The outcome of storing a video. */
sealed interface StoredVideo {
    /** Stored as [file]. */
    class Stored(val file: PostFile) : StoredVideo

    /** The bytes could not be read as a video. */
    object Unreadable : StoredVideo
}
