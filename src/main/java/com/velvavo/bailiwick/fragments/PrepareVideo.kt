package com.velvavo.bailiwick.fragments

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.TranscodePlan
import com.velvavo.bailiwick.services.TranscodeJob
import com.velvavo.bailiwick.services.TranscodeService
import com.velvavo.bailiwick.util.PickedVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Decides whether a picked video can be attached as-is or has to be transcoded first.
 * Untouched videos are attached, others are handed to [TranscodeService], and unreadable
 * ones are reported with a toast.
 */
internal suspend fun ContentFragment.prepareVideo(video: PickedVideo, context: Context) {
    // Only the blocking probe moves to IO; the toasts below need this to be called on the main
    // thread.
    val plan = withContext(Dispatchers.IO) { readTranscodePlan(context, video) }
    Log.i("ContentFragment", "Picked video ${video.uri}: $plan")
    // Stop here if the video has been refused in the meantime.
    if (videoRefused()) return
    when (plan) {
        TranscodePlan.Untouched -> attachVideo(video)
        is TranscodePlan.Transcode -> {
            val job = TranscodeJob(video.uri.toString(), plan)
            // A false return means the job was not started; the video is not attached, only a
            // short toast reports it.
            if (!TranscodeService.start(context, job)) {
                Toast.makeText(context, R.string.transcode_busy, Toast.LENGTH_SHORT).show()
            }
        }
        // Nothing is attached or queued; the long toast is the only outcome.
        TranscodePlan.Unreadable -> {
            Toast.makeText(context, R.string.video_unreadable_one, Toast.LENGTH_LONG).show()
        }
    }
}
