/*
 * Turns each transcode state into changes on the fragment's compose screen. When the view binding
 * is gone the state is dropped; otherwise pending posts are refreshed, and the progress row is
 * shown only while a composer-owned transcode is running. States of other owners stop there. For
 * composer-owned ones, Done loads the video on the IO dispatcher and attaches it, and Failed shows
 * a toast. Both then acknowledge the service tracker and resume pending work.
 */
package com.velvavo.bailiwick.fragments

import android.view.View
import android.widget.Toast
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.services.TranscodeFailure
import com.velvavo.bailiwick.services.TranscodeOwner
import com.velvavo.bailiwick.services.TranscodeService
import com.velvavo.bailiwick.services.TranscodeState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Consumes [TranscodeState] updates for the compose screen: shows progress
 * for composer-owned transcodes, attaches finished videos and reports failures.
 */
internal class TranscodeStateCollector(private val fragment: ContentFragment) :
    FlowCollector<TranscodeState> {

    override suspend fun emit(value: TranscodeState) {
        // A null binding means the view is gone, so no UI work is done for this state.
        val binding = fragment._binding ?: return
        // Refresh pending posts on every state change, whoever owns the transcode.
        fragment.showPendingPosts()
        val mine = value.owner == TranscodeOwner.Composer
        // Visibility is set before the ownership check, so a state from another owner also hides
        // the row.
        binding.rowTranscode.visibility =
            if (mine && value is TranscodeState.Running) View.VISIBLE else View.GONE
        if (!mine) return
        when (value) {
            is TranscodeState.Running -> {
                // A null percent gives an indeterminate bar at 0 with the preparing text. For
                // example, percent 40 gives a determinate bar at 40 and the formatted progress
                // text.
                binding.progressTranscode.isIndeterminate = value.percent == null
                binding.progressTranscode.progress = value.percent ?: 0
                binding.txtTranscodeProgress.text = value.percent?.let {
                    fragment.getString(R.string.transcode_progress, it)
                } ?: fragment.getString(R.string.transcode_preparing)
            }

            is TranscodeState.Done -> {
                // Load the finished file off the main thread and attach it
                // to the post being composed.
                val appContext = fragment.requireContext().applicationContext
                // The collector suspends here, so the next state is not handled until this video
                // is loaded and attached.
                val video = withContext(Dispatchers.IO) {
                    watchTranscodeVideo(appContext, value)
                }
                fragment.attachVideo(video)
                val service = TranscodeService
                service.tracker.acknowledge()
                service.resumePending(appContext)
            }

            is TranscodeState.Failed -> {
                Toast.makeText(
                    fragment.context,
                    when (value.reason) {
                        TranscodeFailure.NO_HARDWARE_ENCODER ->
                            R.string.transcode_no_hardware_encoder

                        TranscodeFailure.FAILED -> R.string.transcode_failed
                    },
                    Toast.LENGTH_LONG
                ).show()
                val service = TranscodeService
                service.tracker.acknowledge()
                service.resumePending(fragment.requireContext())
            }

            // Idle needs no work beyond the row already being hidden above.
            TranscodeState.Idle -> Unit
        }
    }
}
