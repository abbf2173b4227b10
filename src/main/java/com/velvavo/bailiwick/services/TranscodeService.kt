package com.velvavo.bailiwick.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The video transcoding service. So far only its [tracker] is here, the state of the current
 * transcode that the starvation watchdog reads.
 */
class TranscodeService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** The one transcode at a time: its job, progress and outcome. */
        internal val tracker = TranscodeTracker()
    }
}
