package com.velvavo.bailiwick.models

/**
 * What a video file contains, as far as it could be read; unknown values are null.
 */
data class VideoSource(
    val containerMime: String?,
    val videoMime: String?,
    val width: Int?,
    val height: Int?,
    val frameRate: Float?,
    val videoBitrate: Int?,
    val audioMime: String?,
    val audioBitrate: Int?,
    val totalBitrate: Int?,
) {
    /**
     * This goes by audioMime alone, so audio with an unknown bitrate still counts.
     */
    val hasAudio get() = audioMime != null
}
