/*
 * Passes the post id to the publisher obtained for the given context, which performs the discard.
 */
package com.velvavo.bailiwick.fragments

import android.content.Context
import com.velvavo.bailiwick.workers.PendingPostPublisher

/** Discards a pending post. */
internal suspend fun discardPendingPost(context: Context, id: Long) {
    PendingPostPublisher.of(context).discard(id)
}
