package com.velvavo.bailiwick.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Reads the metadata of a video and makes a small JPEG thumbnail of it, with a
 * blurhash.
 */
object ThumbnailGenerator {

    private const val TAG = "ThumbnailGenerator"

    /** Where in the clip to grab the frame. */
    const val FRAME_AT_US = 1_000_000L

    /** The largest size of a thumbnail. */
    const val MAX_WIDTH = 320
    const val MAX_HEIGHT = 180

    const val JPEG_QUALITY = 80

    /**
     * The largest side a frame is shrunk to before it is averaged into a
     * blurhash.
     */
    private const val BLUR_SAMPLE_SIDE = 32

    fun read(context: Context, uri: Uri): VideoMetadata =
        read { source -> source.setDataSource(context, uri) }

    fun read(path: String): VideoMetadata =
        read { it.setDataSource(path) }

    /**
     * The retriever is released in finally even when opening or reading fails, so the thumbnail
     * has to be taken inside the try, before release.
     */
    private fun read(open: (MediaMetadataRetriever) -> Unit): VideoMetadata {
        val source = MediaMetadataRetriever()
        try {
            open(source)

            val durationMs = source.readKey(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val frameWidth = source.readKey(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
            val frameHeight = source.readKey(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()

            // Record the frame size as it is shown, not the way it is stored:
            // a rotation by a quarter turn swaps width and height.
            val shortWay = (source.readKey(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: 0L) % 180 == 90L

            // A missing or non-numeric duration stays null, and the frame is then taken at one
            // second.
            return VideoMetadata(
                durationMs,
                if (shortWay) frameHeight else frameWidth,
                if (shortWay) frameWidth else frameHeight,
                source.thumbnail(durationMs)
            )
        } finally {
            source.release()
        }
    }

    /**
     * A missing key and a non-numeric value both read as null.
     */
    private fun MediaMetadataRetriever.readKey(key: Int): Long? =
        extractMetadata(key)?.toLongOrNull()

    private fun MediaMetadataRetriever.thumbnail(durationMs: Long?): VideoThumbnail? {
        // A decode error and a null frame both give no thumbnail instead of failing the whole
        // read.
        val frame = try {
            getFrameAtTime(frameTimeUs(durationMs), MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: Exception) {
            Log.w(TAG, "Could not decode a frame: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Could not decode a frame", e)
            null
        } ?: run {
            Log.w(TAG, "The video has no frame to make a thumbnail of")
            return null
        }

        try {
            return thumbnail(frame)
        } catch (e: Exception) {
            Log.w(
                TAG,
                "Could not make a thumbnail of a ${frame.width}x${frame.height} frame: ${e.javaClass.simpleName}"
            )
            Logs.d(TAG, "Could not make a thumbnail of a ${frame.width}x${frame.height} frame", e)
            return null
        } finally {
            // The frame is recycled only after thumbnail has turned it into JPEG bytes and a hash.
            frame.recycle()
        }
    }

    /**
     * Makes the thumbnail of [frame].
     */
    fun thumbnail(frame: Bitmap): VideoThumbnail {
        val (width, height) = scaledSize(frame.width, frame.height)

        val scaled = Bitmap.createScaledBitmap(frame, width, height, true)
        try {
            val bytes = ByteArrayOutputStream().use { out ->
                scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
                out.toByteArray()
            }

            return VideoThumbnail(
                bytes,
                width,
                height,
                blurHash(scaled)
            )
        } finally {
            // createScaledBitmap can return the same bitmap when the size is unchanged. That
            // bitmap belongs to the caller, so only a new copy is recycled.
            if (scaled !== frame) scaled.recycle()
        }
    }

    /**
     * The blurhash of [thumbnail], computed from a copy shrunk to at most
     * [BLUR_SAMPLE_SIDE] pixels a side.
     */
    private fun blurHash(thumbnail: Bitmap): String {
        // min(1.0, …) keeps small thumbnails from being enlarged: 320x180 is sampled at 32x18, and
        // 20x10 stays 20x10.
        val ratio = min(1.0, BLUR_SAMPLE_SIDE.toDouble() / max(thumbnail.width, thumbnail.height))
        val sampleWidth = (thumbnail.width * ratio).roundToInt().coerceAtLeast(1)
        val sampleHeight = (thumbnail.height * ratio).roundToInt().coerceAtLeast(1)

        val scaled = Bitmap.createScaledBitmap(thumbnail, sampleWidth, sampleHeight, true)
        try {
            val pixels = IntArray(sampleWidth * sampleHeight)
            scaled.getPixels(pixels, 0, sampleWidth, 0, 0, sampleWidth, sampleHeight)

            // The longer side gets more components: 4x3 for landscape or square, 3x4 for portrait.
            val (cx, cy) = if (sampleWidth >= sampleHeight) 4 to 3 else 3 to 4
            return BlurHash.encode(pixels, sampleWidth, sampleHeight, cx, cy)
        } finally {
            if (scaled !== thumbnail) scaled.recycle()
        }
    }

    /** One second in, or halfway through a clip shorter than that. */
    fun frameTimeUs(durationMs: Long?): Long {
        // A 400 ms clip is grabbed at 200,000 µs, its midpoint.
        if (durationMs != null && durationMs * 1000 < FRAME_AT_US) {
            return max(0L, durationMs * 1000 / 2)
        }

        return FRAME_AT_US
    }

    fun scaledSize(width: Int, height: Int): Pair<Int, Int> {
        // A zero or negative size throws IllegalArgumentException.
        require(width > 0 && height > 0) { "no frame of $width x $height" }

        // Fits the frame inside 320x180 and keeps its aspect ratio, enlarging smaller frames too:
        // 1920x1080 gives 320x180, 1080x1920 gives 101x180, and 160x90 gives 320x180.
        val ratio = min(
            MAX_WIDTH.toDouble() / width,
            MAX_HEIGHT.toDouble() / height
        )

        return Pair(
            (width * ratio).roundToInt().coerceAtLeast(1),
            (height * ratio).roundToInt().coerceAtLeast(1)
        )
    }
}
