package com.velvavo.bailiwick.models

/**
 * Why a video failed a check in [TranscodeProfile].
 */
enum class TranscodeReason {
    /**
     * A video can fail several checks at once, so these are collected in a set.
     */
    CONTAINER,
    VIDEO_CODEC,
    RESOLUTION,
    VIDEO_BITRATE,
    FRAME_RATE,
    AUDIO_CODEC,
}
