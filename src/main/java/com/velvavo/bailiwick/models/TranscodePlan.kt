package com.velvavo.bailiwick.models

/**
 * What to do with one video before it is posted.
 */
sealed interface TranscodePlan {

    /** Leave the original untouched. */
    object Untouched : TranscodePlan

    /**
     * Re-encode to fit [TranscodeProfile], outputting at [width] x [height].
     *
     * @property capFrameRate whether the frame rate is capped at [TranscodeProfile.MAX_FRAME_RATE].
     * @property reasons the checks in [TranscodeProfile] the video failed.
     */
    data class Transcode(
        val width: Int,
        val height: Int,
        val capFrameRate: Boolean,
        val reasons: Set<TranscodeReason>,
    ) : TranscodePlan

    /** The file could not be read. */
    object Unreadable : TranscodePlan
}
