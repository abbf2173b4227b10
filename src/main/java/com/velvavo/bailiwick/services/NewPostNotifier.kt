/*
 * Decides per new post whether to notify: a muted author only gets a debug log, otherwise
 * NotificationHelper receives the app context, hash, author details and stored author id.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.NotificationHelper

/** Posts a system notification for a new post, unless the author is muted. */
class NewPostNotifier(
    private val db: BailiwickDatabase,
    private val service: GossipService,
) : (BlobHash, String, NodeId) -> Unit {
    override fun invoke(postHash: BlobHash, authorName: String, authorNodeId: NodeId) {
        // A null mute result fails the `== true` check, so an unknown author still gets a
        // notification.
        if (db.userDao().isMutedNodeId(authorNodeId) == true) {
            Logs.d("GossipService", "Muted author $authorNodeId: no notification for $postHash")
            return
        }
        // The post is looked up by hash, and the author id passes as null when none is found.
        NotificationHelper.onNewPost(
            service.applicationContext, postHash, authorName, authorNodeId,
            db.postDao().findByHash(postHash)?.authorId,
        )
    }
}
