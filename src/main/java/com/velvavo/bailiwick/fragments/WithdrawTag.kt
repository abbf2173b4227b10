/*
 * Removes a named tag from a post through ContentPublisher and returns the outcome as a Result,
 * capturing any thrown exception.
 */
package com.velvavo.bailiwick.fragments

import android.util.Log

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.workers.ContentPublisher

private const val TAG = "ContentFragment"

internal suspend fun ContentFragment.withdrawTag(
    settings: Settings,
    post: Post,
    tagName: String): Result<Unit> = runCatching {
    val publisher = ContentPublisher.of(Bailiwick.instance, settings)

    val tag = publisher.removeTag(
        post = post,
        name = tagName)
    // A null from removeTag means nothing was withdrawn, so neither the log line nor the manifest
    // publish happens.
    if (tag != null) {
        Log.i(TAG, "Withdrew a tag from post " + post.uid)
        GossipService.instance?.publishManifest()
    }
}
