package com.velvavo.bailiwick.fragments

import android.content.Context

import com.velvavo.bailiwick.models.db.PendingPostFailure
import com.velvavo.bailiwick.workers.PendingPostPublisher

/** Cancels a pending post by failing it as CANCELLED through the publisher. */
internal class PendingPostCanceller(private val appContext: Context, private val id: Long) {
    /**
     * There is no separate cancel call, so the publisher's fail is used with reason CANCELLED.
     */
    fun cancel() {
        PendingPostPublisher.of(appContext).fail(id, PendingPostFailure.CANCELLED)
    }
}
