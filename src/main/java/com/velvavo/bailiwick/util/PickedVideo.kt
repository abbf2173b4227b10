package com.velvavo.bailiwick.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Log

import com.velvavo.bailiwick.models.MediaTypes
import com.velvavo.bailiwick.models.VideoShareWarning

import java.io.File

/**
 * A video the user picked or recorded, read once: its type, size, duration, frame size and
 * poster frame, held in one place.
 *
 *  - [durationMs] and [sizeBytes] decide the share warning ([slowToShare]).
 *  - [width] and [height] are the frame size.
 *  - [thumbnail] is the poster frame, null when one could not be read.
 *  - [ownedFile] is a file that belongs to this video, if any; [read] sets none.
 */
data class PickedVideo(
    val uri: Uri,
    val mimeType: String,
    val sizeBytes: Long?,
    val durationMs: Long?,
    val width: Int?,
    val height: Int?,
    val thumbnail: VideoThumbnail? = null,
    val ownedFile: File? = null
) {
    /** Whether [VideoShareWarning] applies to this video's size and duration. */
    val slowToShare: Boolean get() = VideoShareWarning.applies(sizeBytes, durationMs)

    companion object {
        private const val TAG = "PickedVideo"

        /**
         * Reads the type, size and metadata of the video at [uri]. A missing or non-video
         * [mimeType] falls back to video/mp4; metadata that cannot be read is left null.
         */
        fun read(context: Context, uri: Uri, mimeType: String?): PickedVideo {
            // A null or non-video type falls back to video/mp4, so the stored type is never null.
            val type = if (mimeType != null && MediaTypes.isVideo(mimeType)) mimeType else MediaTypes.DEFAULT_VIDEO
            val size = sizeOf(context, uri)
            // A metadata failure does not fail the read: duration, frame size and thumbnail all
            // become null, and only the size may still be known.
            val facts = try {
                ThumbnailGenerator.read(context, uri)
            } catch (e: Exception) {
                val class_ = e.javaClass.simpleName
                // The warning names only the exception class; the full exception goes to Logs.d
                // alone.
                Log.w(TAG, "Could not read the metadata of $uri: $class_")
                Logs.d(TAG, "Could not read the metadata of $uri", e)
                VideoMetadata(null, null, null, null)
            }
            return PickedVideo(
                uri = uri,
                mimeType = type,
                sizeBytes = size,
                durationMs = facts.durationMs,
                width = facts.width,
                height = facts.height,
                thumbnail = facts.thumbnail,
                ownedFile = null
            )
        }

        /**
         * The size of the content at [uri], or null when it is unknown.
         *
         * An AssetFileDescriptor's length is preferred; OpenableColumns.SIZE is the fallback.
         */
        private fun sizeOf(context: Context, uri: Uri): Long? {
            return try {
                // use closes the descriptor. A negative length is treated as unknown
                // (AssetFileDescriptor reports -1 then), and the query below is tried instead.
                val fromDescriptor = context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length }
                if (fromDescriptor != null && fromDescriptor >= 0) return fromDescriptor

                // Null when there is no cursor, no row, or a null SIZE column.
                context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
                }
            } catch (e: Exception) {
                // A failure in either lookup gives a null size instead of failing the read.
                val class_ = e.javaClass.simpleName
                Log.w(TAG, "Could not read the size of $uri: $class_")
                Logs.d(TAG, "Could not read the size of $uri", e)
                null
            }
        }
    }
}
