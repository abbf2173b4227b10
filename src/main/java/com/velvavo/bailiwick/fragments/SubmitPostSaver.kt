/*
 * Stores the picked photos and videos as post files, then either saves a pending post that waits
 * for a handed-over transcode or writes the post at once. Photos are stored first, then videos. A
 * video found unreadable is counted and reported in one toast; any other result that is not stored
 * is dropped without a message. With a transcode job, the kept source and the plan's width, height
 * and frame-rate cap go into a pending post row, and its id is passed to submitPostSent on the
 * main thread. Without one, NewPostWriter writes a public or circle post and the manifest is
 * published.
 */
package com.velvavo.bailiwick.fragments

import android.content.ContentResolver
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.PickedPhoto
import com.velvavo.bailiwick.models.db.PendingPost
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.services.PendingSources
import com.velvavo.bailiwick.services.TranscodeJob
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.util.PickedVideo
import com.velvavo.bailiwick.workers.NewPostWriter
import com.velvavo.bailiwick.workers.StoredVideo
import com.velvavo.bailiwick.models.db.PostFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ContentFragment.submitPostSaver(
    photos: List<PickedPhoto>,
    videos: List<PickedVideo>,
    resolver: ContentResolver,
    isPublic: Boolean,
    handedOver: TranscodeJob?,
    appContext: Context,
    text: String,
    tagInput: String
) {
    val localFiles = mutableListOf<PostFile>()
    for (photo in photos) {
        localFiles.add(storePhoto(photo))
    }
    // Counting lets one toast cover every skipped video, so two unreadable videos still give a
    // single toast.
    var unreadable = 0
    for (video in videos) {
        when (val stored = storeVideo(resolver, video)) {
            is StoredVideo.Stored -> localFiles.add(stored.file)
            StoredVideo.Unreadable -> unreadable++
            else -> {}
        }
    }
    // The toast needs the main thread, while this code runs on the caller's dispatcher (Default,
    // when called from submitPostTask).
    if (unreadable > 0) withContext(Dispatchers.Main) {
        Toast.makeText(
            requireContext(),
            R.string.post_video_unreadable_skipped, Toast.LENGTH_LONG
        ).show()
    }

    // A public post never looks up a circle; the null then chooses writePublic below or a public
    // pending row.
    val circle = if (isPublic) null else postingCircle()
    if (handedOver != null) {
        val source = keepSource(
            resolver, appContext, handedOver.source
        )
        val pid = try {
            bwModel.db.pendingPostDao().insert(PendingPost(
                // A null circle marks a public post.
                circle?.id, text, tagInput, System.currentTimeMillis(),
                localFiles, source,
                handedOver.plan.width, handedOver.plan.height, handedOver.plan.capFrameRate))
        } catch (e: Exception) {
            // The post was never saved, so the kept source is released again.
            PendingSources.release(source, PendingSources.dir(appContext.filesDir))
            // Rethrowing lets submitPostTask report the failure and release the transcode hold.
            throw e
        }
        // Delete the video files this app owns
        for (video in videos) video.ownedFile?.delete()
        Log.i("ContentFragment", "Pending post $pid waits for its video")
        withContext(Dispatchers.Main) {
            submitPostSent(CoroutineScope(Dispatchers.Main), pid, appContext)
        }
        return
    }
    val writer = NewPostWriter.of(
        Bailiwick.instance, Settings.of(appContext))
    if (circle == null) writer.writePublic(text, localFiles, tagInput = tagInput)
    else writer.write(
        circle, text, localFiles,
        tagInput = tagInput
    )
    // The post is written; the video files this app owns are no longer needed.
    for (video in videos) video.ownedFile?.delete()
    // When GossipService has no instance, no manifest is published here.
    GossipService.instance?.publishManifest()
}
