package com.velvavo.bailiwick.util

import androidx.annotation.StringRes
import com.velvavo.bailiwick.R

/**
 * Maps a Media3 playback error code to a message telling the user whether the video is
 * damaged, unsupported on this device, or failed for another reason.
 */
object VideoPlaybackError {

    /**
     * Codes are matched one by one, so any code not listed here, even one next to a listed one,
     * gets the generic failure message.
     */
    @StringRes
    fun messageFor(errorCode: Int): Int = when (errorCode) {
        // Media3 parsing errors
        3001,
        3002,
        3003,
        3004 -> R.string.video_damaged

        // Media3 decoder errors
        4001,
        4002,
        4003,
        4004,
        4005 -> R.string.video_unsupported_on_device

        else -> R.string.video_playback_failed
    }
}
