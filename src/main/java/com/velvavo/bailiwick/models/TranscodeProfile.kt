package com.velvavo.bailiwick.models

import kotlin.math.max
import kotlin.math.min

/**
 * The one set of limits every posted video is brought inside.
 */
object TranscodeProfile {

    /** Target video codec. */
    const val VIDEO_MIME = "video/avc"

    /** Target container. */
    const val CONTAINER_MIME = "video/mp4"

    /** The short side of the picture after the transcode, in pixels. */
    const val MAX_SHORT_SIDE = 720

    /** Frames per second above which a video is re-encoded. */
    const val MAX_FRAME_RATE = 30f

    /** Leeway over [MAX_FRAME_RATE]. */
    const val FRAME_RATE_TOLERANCE = 1f

    /** The highest video bitrate left alone. */
    const val MAX_VIDEO_BITRATE = 5_000_000

    /**
     * What a transcoded video is encoded at, some headroom under [MAX_VIDEO_BITRATE].
     */
    const val VIDEO_BITRATE = 4_500_000

    /** What transcoded audio is encoded at. */
    const val AUDIO_BITRATE = 128_000

    /** Target audio codec (AAC). */
    const val AUDIO_MIME = "audio/mp4a-latm"

    /**
     * The frame size to encode at, or the original frame size if [width] and [height]
     * are already inside the profile.
     */
    fun targetSize(width: Int, height: Int): Pair<Int, Int> {
        // Zero or negative sides are rejected here, because min(width, height) of zero would make
        // the scale infinite.
        require(width > 0 && height > 0) {
            "no video of $width x $height"
        }

        // The scale is capped at 1.0, so a video is only ever scaled down. For 1920 x 1080 the
        // scale is 720 / 1080, which gives 1280 x 720.
        val scale = (MAX_SHORT_SIDE.toDouble() / min(width, height)).coerceAtMost(1.0)

        // Each side is rounded to even. For 1366 x 768, 1280.6 rounds to 1280, giving 1280 x 720.
        return Pair(even(width * scale), even(height * scale))
    }

    /**
     * Rounded to an even whole number, clamped to 2 so a very narrow video can
     * never come out at zero pixels.
     */
    private fun even(side: Double): Int =
        max(2, Math.round(side / 2).toInt() * 2)
}
