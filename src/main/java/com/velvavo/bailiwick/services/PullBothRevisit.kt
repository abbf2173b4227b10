/*
 * Reprocesses every already-pulled node except the newly pulled one, gathered from contact topics
 * and from follows. Contacts go through both processors, while follows go only through the public
 * one.
 */
package com.velvavo.bailiwick.services

import android.util.Log
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase

/**
 * Re-visits everyone already pulled when another node starts being pulled: contacts are
 * reprocessed through [ManifestProcessor], and contacts and follows through
 * [PublicManifestProcessor].
 */
class PullBothRevisit(
    private val db: BailiwickDatabase,
    private val manifests: ManifestProcessor,
    private val publicManifests: PublicManifestProcessor
) {
    suspend fun revisitOthers(newlyPulled: NodeId) {
        val dao = db.followDao()
        val others = db.peerTopicDao().all()
            .map { it.nodeId }
            .filter { it != newlyPulled && dao.isPulled(it) }
        // A node that is both a contact and a follow shows up in both lists, so distinct below
        // keeps it to one public reprocess.
        val follows = dao.all()
            .map { it.nodeId }
            .filter { it != newlyPulled && dao.isPulled(it) }
        Log.i(
            TAG,
            "Now pulling ${newlyPulled.take(12)}…: " +
                "revisiting ${others.size} contacts and ${(others + follows).distinct().size} public channels"
        )
        // All contacts finish their manifest reprocess before any public channel is reprocessed.
        others.forEach { manifests.reprocess(it) }
        (others + follows).distinct().forEach { publicManifests.reprocess(it) }
    }

    companion object {
        private const val TAG = "PullBothRevisit"
    }
}
