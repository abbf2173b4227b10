package com.velvavo.bailiwick.fragments

import android.content.Context
import com.velvavo.bailiwick.models.TranscodeDecision
import com.velvavo.bailiwick.models.TranscodePlan
import com.velvavo.bailiwick.util.PickedVideo
import com.velvavo.bailiwick.util.VideoProbe

/** Probes the picked video and decides how to handle it; blocking, so run it on the IO dispatcher. */
internal suspend fun readTranscodePlan(context: Context, video: PickedVideo): TranscodePlan =
    TranscodeDecision.decide(VideoProbe.read(context, video.uri))
