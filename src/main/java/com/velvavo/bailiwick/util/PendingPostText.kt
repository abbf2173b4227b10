/*
 * Maps a pending-post failure to the string resource id describing it, for display.
 */
package com.velvavo.bailiwick.util

import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.PendingPostFailure

/** String resources describing each pending-post failure. */
object PendingPostText {
    /**
     * With no else branch, adding a PendingPostFailure value fails compilation until it is mapped
     * here.
     */
    fun failure(failure: PendingPostFailure): Int = when (failure) {
        PendingPostFailure.NO_HARDWARE_ENCODER -> R.string.transcode_no_hardware_encoder
        PendingPostFailure.TRANSCODE -> R.string.transcode_failed
        PendingPostFailure.CANCELLED -> R.string.pending_post_cancelled
        PendingPostFailure.PUBLISH -> R.string.pending_post_publish_failed
    }
}
