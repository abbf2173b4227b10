package com.velvavo.bailiwick.util

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import com.velvavo.bailiwick.models.VideoSource

/**
 * Reads what Bailiwick needs to know about a captured video before it is sent:
 * [MediaMetadataRetriever] for the container, [MediaExtractor] for the first video and
 * the first audio track.
 */
object VideoProbe {

    private const val TAG = "VideoProbe"

    /**
     * Failures while reading are logged and leave the affected fields null; the caller
     * still gets a [VideoSource].
     */
    fun read(context: Context, uri: Uri): VideoSource {
        var containerMimeType: String? = null
        var containerBitRate: Int? = null
        var rotation = 0

        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            containerMimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            // A missing or non-numeric bit rate becomes null instead of throwing.
            containerBitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                ?.toIntOrNull()
            rotation = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull()
                ?: 0
        } catch (e: Exception) {
            // Keep the values read so far; the track reader below gets its own attempt.
            Log.w(TAG, "Could not read the container of $uri: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Could not read the container of $uri", e)
            // Falling back to no rotation keeps width and height unswapped when the container
            // could not be read.
            rotation = 0
        } finally {
            retriever.release()
        }

        // The first video track and the first audio track give the per-stream formats.
        var videoFormat: MediaFormat? = null
        var audioFormat: MediaFormat? = null
        val extractor = MediaExtractor()
        try {
            try {
                extractor.setDataSource(context, uri, null)
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                    // Only the first track of each kind is kept; later video or audio tracks are
                    // ignored.
                    if (videoFormat == null && mime.startsWith("video/")) videoFormat = format
                    if (audioFormat == null && mime.startsWith("audio/")) audioFormat = format
                }
            } catch (e: Exception) {
                Log.w(TAG, "Could not read the tracks of $uri: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Could not read the tracks of $uri", e)
            }
        } finally {
            extractor.release()
        }

        val width = videoFormat?.int(MediaFormat.KEY_WIDTH)
        val height = videoFormat?.int(MediaFormat.KEY_HEIGHT)
        // Display size: a 90 degree rotation is a video shot in portrait, so width and
        // height swap.
        val rotated = rotation % 180 == 90

        // With rotation 270, 270 % 180 is 90, so a 1920x1080 stream is reported as 1080 wide and
        // 1920 high.
        return VideoSource(
            containerMimeType,
            videoFormat?.getString(MediaFormat.KEY_MIME),
            if (rotated) height else width,
            if (rotated) width else height,
            videoFormat?.number(MediaFormat.KEY_FRAME_RATE)?.toFloat(),
            videoFormat?.int(MediaFormat.KEY_BIT_RATE),
            audioFormat?.getString(MediaFormat.KEY_MIME),
            audioFormat?.int(MediaFormat.KEY_BIT_RATE),
            containerBitRate,
        )
    }

    /**
     * A float value is truncated, so a stored 29.97 becomes 29.
     */
    private fun MediaFormat.int(key: String): Int? = number(key)?.toInt()

    /**
     * Reads a numeric key that may be stored either as an int or as a float; null when
     * the key is absent or holds neither.
     */
    private fun MediaFormat.number(key: String): Number? = when {
        !containsKey(key) -> null
        else -> try {
            // A value stored as a float makes getInteger throw ClassCastException, which leads to
            // the float read below.
            getInteger(key)
        } catch (e: ClassCastException) {
            try {
                getFloat(key)
            } catch (e: ClassCastException) {
                null
            }
        }
    }
}
