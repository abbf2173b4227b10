/*
 * Reads a finished transcode's output as a PickedVideo and marks that file owned, so
 * submitPostSaver deletes it.
 */
package com.velvavo.bailiwick.fragments

import android.content.Context
import android.net.Uri
import com.velvavo.bailiwick.models.TranscodeProfile
import com.velvavo.bailiwick.services.TranscodeState
import com.velvavo.bailiwick.util.PickedVideo

internal fun watchTranscodeVideo(context: Context, state: TranscodeState): PickedVideo {
    val output = (state as TranscodeState.Done).output
    return PickedVideo.read(context, Uri.fromFile(output), TranscodeProfile.CONTAINER_MIME).copy(ownedFile = output)
}
