package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.PendingPost
import com.velvavo.bailiwick.models.db.PendingPostFailure
import com.velvavo.bailiwick.services.TranscodeOwner
import com.velvavo.bailiwick.services.TranscodeState

/**
 * Where a post stands while it is still in the outbox.
 *
 * Not a function of [com.velvavo.bailiwick.models.db.PendingPost] alone: unless the
 * post has a recorded failure, the transcoder's state decides. While the transcoder is
 * working on another post, this one is Waiting.
 */
sealed interface PendingPostStatus {

    /** Another post holds the transcoder. */
    object Waiting : PendingPostStatus

    /** Being prepared, with progress if known. */
    data class Preparing(val percent: Int?) : PendingPostStatus

    /** The transcoder is done with it. */
    object Publishing : PendingPostStatus

    /** The post has a recorded failure. */
    data class Failed(val failure: PendingPostFailure) : PendingPostStatus

    /** Whether the post may be given up on; not once it is publishing. */
    val discardable: Boolean get() = this != Publishing

    companion object {
        fun of(post: PendingPost, transcode: TranscodeState): PendingPostStatus =
            when {
                // A recorded failure outranks anything the transcoder reports, even while it is
                // still running this post.
                post.failure != null -> Failed(post.failure)

                // Checked before Running and Done: any owner other than Pending(post.id) makes
                // this post Waiting, so another post's progress is never shown here.
                transcode.owner != TranscodeOwner.Pending(post.id) -> Waiting

                // Percent may be null and is passed through unchanged.
                transcode is TranscodeState.Running -> Preparing(transcode.percent)

                transcode is TranscodeState.Done -> Publishing

                // We own the transcoder but it is idle or has failed: still in hand.
                else -> Preparing(null)
            }
    }
}
