package com.velvavo.bailiwick.models

/**
 * Decides whether a video may pass through unchanged, from the container's own report of it. A file
 * without a video codec or positive dimensions is unreadable.
 *
 * The inputs are nullable: a value the metadata does not report is absent rather than zero, and an
 * absent bitrate or frame rate triggers nothing - those triggers ask whether the value is present
 * *and* over the limit.
 */
object TranscodeDecision {

    fun decide(source: VideoSource): TranscodePlan {
        // A declared size of 0 counts as absent.
        val width = source.width?.takeIf { it > 0 }
        val height = source.height?.takeIf { it > 0 }
        // Unreadable returns before any reason is gathered, so it never carries reasons.
        if (source.videoMime == null || width == null || height == null) return TranscodePlan.Unreadable

        val reasons = mutableSetOf<TranscodeReason>()

        if (source.containerMime != TranscodeProfile.CONTAINER_MIME) reasons += TranscodeReason.CONTAINER
        if (source.videoMime != TranscodeProfile.VIDEO_MIME) reasons += TranscodeReason.VIDEO_CODEC

        // "Exceeds 720p" counts the short edge, so orientation does not matter.
        val shortEdge = minOf(width, height)
        // 1920x1080 has short edge 1080 and triggers; 720x1280 has 720 and passes.
        if (shortEdge > TranscodeProfile.MAX_SHORT_SIDE) reasons += TranscodeReason.RESOLUTION

        // When the container reports no video bitrate, subtract the audio bitrate from the total.
        // An audio bitrate that is absent counts as zero. The result is compared only when it exists.
        val videoBitrate = source.videoBitrate
            ?: source.totalBitrate?.let { it - (source.audioBitrate ?: 0) }
        // Total 6,000,000 with audio 128,000 gives 5,872,000, which exceeds the 5,000,000 limit.
        if (videoBitrate != null && videoBitrate > TranscodeProfile.MAX_VIDEO_BITRATE) {
            reasons += TranscodeReason.VIDEO_BITRATE
        }

        val frameRate = source.frameRate
        // 29.97 and 30 fps pass; 60 triggers. The flag also goes into the plan.
        val fpsHigh = frameRate != null && frameRate > TranscodeProfile.MAX_FRAME_RATE + TranscodeProfile.FRAME_RATE_TOLERANCE
        if (fpsHigh) reasons += TranscodeReason.FRAME_RATE

        // A file without audio never gets AUDIO_CODEC, whatever audioMime says.
        if (source.hasAudio && source.audioMime != TranscodeProfile.AUDIO_MIME) {
            reasons += TranscodeReason.AUDIO_CODEC
        }

        if (reasons.isEmpty()) return TranscodePlan.Untouched

        val (targetWidth, targetHeight) = TranscodeProfile.targetSize(width, height)
        return TranscodePlan.Transcode(targetWidth, targetHeight, fpsHigh, reasons)
    }
}
