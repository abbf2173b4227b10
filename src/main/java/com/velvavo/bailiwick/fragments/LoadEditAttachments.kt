/*
 * Loads a post's stored files for editing on the IO dispatcher and splits them into photos and
 * videos. Photos are decoded into preview bitmaps. Videos are kept only as file references.
 */
package com.velvavo.bailiwick.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.velvavo.bailiwick.models.ComposerAttachment
import com.velvavo.bailiwick.models.EditAttachments
import com.velvavo.bailiwick.models.db.Post

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ContentFragment.loadEditAttachments(post: Post)
        : Pair<List<ContentFragment.ComposerPhoto>, List<ComposerAttachment.Kept>> = withContext(Dispatchers.IO) {
    // Splitting one file list means every file lands in exactly one group.
    val split = EditAttachments.split(bwModel.db.postFileDao().filesForPost(post.id))
    val photos = split.photos.map { file ->
        // A 1x1 placeholder stands in when the blob is missing or can't be decoded
        val decoded = bwModel.iroh.getBlob(file.blobHash)?.let { bytes ->
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // Pairs the preview bitmap with the file record it came from.
        ContentFragment.ComposerPhoto(decoded, ComposerAttachment.Kept(file))
    }
    val videos = split.videos.map { ComposerAttachment.Kept(it) }
    // The first list holds photo previews and the second holds videos.
    photos to videos
}
