package com.velvavo.bailiwick.fragments

import android.content.Context
import com.velvavo.bailiwick.services.TranscodeService
import com.velvavo.bailiwick.workers.PendingPostPublisher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Marks the pending post for retry, then resumes pending transcodes on the main thread.
internal suspend fun retryPendingPost(context: Context, id: Long) {
    PendingPostPublisher.of(context).retry(id)
    // retry(id) finishes on the caller's dispatcher first; only resumePending is switched to the
    // main thread.
    withContext(Dispatchers.Main) {
        TranscodeService.resumePending(context)
    }
}
