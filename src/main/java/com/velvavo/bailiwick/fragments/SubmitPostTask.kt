/*
 * Runs submitPostSaver on the Default dispatcher and then resets the composer, whether the save
 * worked or not. Any exception is logged by class name, with the full trace going to Logs.d. If a
 * transcode job was handed over, its hold is given up, the held file is deleted and the service is
 * cancelled. The person then sees a failure toast. Afterwards only this submit's picks are removed
 * and the previews refreshed.
 */
package com.velvavo.bailiwick.fragments

import android.content.ContentResolver
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.ComposerAttachment
import com.velvavo.bailiwick.models.PickedPhoto
import com.velvavo.bailiwick.services.TranscodeJob
import com.velvavo.bailiwick.services.TranscodeService
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.PickedVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ContentFragment.submitPostTask(
    handedOver: TranscodeJob?,
    appContext: Context,
    sentPhotos: List<ContentFragment.ComposerPhoto>,
    picked: List<ComposerAttachment<PickedVideo>>,
    photos: List<PickedPhoto>,
    videos: List<PickedVideo>,
    resolver: ContentResolver,
    isPublic: Boolean,
    text: String,
    tagInput: String
) {
    try {
        withContext(Dispatchers.Default) {
            submitPostSaver(photos, videos, resolver, isPublic, handedOver, appContext, text, tagInput)
        }
    } catch (e: Exception) {
        // Tell the person the post was not saved.
        Log.e("ContentFragment", "Failed to save the new post: ${e.javaClass.simpleName}")
        Logs.d("ContentFragment", "Failed to save the new post", e)
        // Only a handed-over job has a tracker hold to release.
        if (handedOver != null) {
            // Release the transcode hold and delete its file.
            val held = TranscodeService.tracker.abandon()
            held?.delete()
            TranscodeService.cancel(appContext)
        }
        Toast.makeText(
            appContext,
            R.string.post_failed, Toast.LENGTH_SHORT
        ).show()
    }
    // Only this submit's own picks leave with it, so one chosen mid-flight
    // survives.
    selectedPhotos.removeAll(sentPhotos)
    updatePhotoPreview()
    selectedVideos.removeAll(picked)
    updateVideoPreview()
    composer.dropSent(sentPhotos, picked)
    // The flag is cleared after the lists are trimmed, so updatePostButton sees the final
    // selection.
    postSending = false
    updatePostButton()
}
