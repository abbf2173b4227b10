package com.velvavo.bailiwick.workers

import android.content.ContentResolver
import android.util.Log
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.storage.BailiwickNetwork
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.iroh.IrohNode
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.PartFiles
import com.velvavo.bailiwick.util.PickedVideo
import java.io.ByteArrayInputStream

/**
 * Copies a picked video into a part file and stores it, plus its thumbnail if there is one,
 * in iroh and on the network.
 */
object OwnVideos {
    suspend fun store(
            resolver: ContentResolver,
            video: PickedVideo,
            iroh: IrohNode,
            network: BailiwickNetwork,
            /**
             * Called with each hash as soon as its blob is in iroh, before the blob is stored
             * on the network.
             */
            stored: (BlobHash) -> Unit = {},
    ): StoredVideo {
        // The content is copied off the URI into a part file; iroh and the network both read
        // from that copy rather than re-reading the URI.
        val body = PartFiles.create("video-")
        // The finally releases the part file on every exit, including the Unreadable return and
        // any throw from iroh or the network.
        val hash = try {
            val size = try {
                // A null stream from the resolver also leaves size null, so it ends as Unreadable
                // too.
                resolver.openInputStream(video.uri)?.use { input ->
                    body.outputStream().use { out -> input.copyTo(out) }
                }
            } catch (e: Exception) {
                // Any read failure marks just this video as unreadable.
                Log.e("OwnVideos", "Could not read video ${video.uri}: ${e.javaClass.simpleName}")
                Logs.d("OwnVideos", "Could not read video ${video.uri}", e)
                null
            }
            // Null means the video could not be opened or read.
            if (size == null) return StoredVideo.Unreadable

            val storedHash = iroh.storeBlob(body)
            // stored gets the video hash first, then the thumbnail hash if there is one. A throw
            // from it skips the network store.
            stored(storedHash)
            // This must stay inside the try, because the part file is gone once released.
            body.inputStream().use { network.storeFile(storedHash, it) }
            Logs.d("OwnVideos", "Stored video with hash: $storedHash, size: ${body.length()}")
            storedHash
        } finally {
            PartFiles.release(body)
        }

        // The thumbnail, if any, is stored as a blob of its own.
        val posterHash = video.thumbnail?.let {

            // A failure here propagates after the video blob is already in iroh and on the
            // network.
            val thumbHash = iroh.storeBlob(it.jpeg)
            stored(thumbHash)
            network.storeFile(thumbHash, ByteArrayInputStream(it.jpeg))
            thumbHash
        }

        return StoredVideo.Stored(
            PostFile(
                postId = 0L,
                mimeType = video.mimeType,
                blobHash = hash,
                thumbnailHash = posterHash,
                width = video.width,
                height = video.height,
                durationMs = video.durationMs,
                blurHash = video.thumbnail?.blurHash,
                thumbnailCached = posterHash != null,
                thumbnailSize = video.thumbnail?.jpeg?.size?.toLong(),
            )
        )
    }
}
