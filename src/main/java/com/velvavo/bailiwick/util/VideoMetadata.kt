package com.velvavo.bailiwick.util

/**
 * What was learned about a captured video.
 *
 * [durationMs]: playback length, null when it could not be read
 * [width], [height]: video size, null when unreadable
 * [thumbnail]: the poster frame and its blur placeholder, null when there is none
 */
data class VideoMetadata(
    val durationMs: Long?,
    val width: Int?,
    val height: Int?,
    val thumbnail: VideoThumbnail?
)
