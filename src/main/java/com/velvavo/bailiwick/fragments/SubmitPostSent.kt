package com.velvavo.bailiwick.fragments

import android.content.Context
import android.widget.Toast
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.services.TranscodeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The pending post is saved: settle its transcode now if this post can claim it,
 * otherwise wait for the video in the background, then tell the person. */
internal fun ContentFragment.submitPostSent(scope: CoroutineScope, id: Long, appContext: Context) {
    // Only a successful claim settles the transcode here; otherwise waitForVideo runs in the
    // background.
    if (TranscodeService.tracker.claim(id)) TranscodeService.settle(appContext)
    // Not claimed yet: keep waiting for the video off the main thread.
    else scope.launch(Dispatchers.Default) { waitForVideo(appContext, id) }
    // The toast shows on both paths, before the video is ready.
    Toast.makeText(appContext, R.string.pending_post_sent, Toast.LENGTH_LONG).show()
}
