package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase

/**
 * Per-peer progress through the public channel, kept on both the follow record and the peer-topic record.
 */
class PublicChannelProgress(private val db: BailiwickDatabase) {

    /**
     * A missing record counts as 0; the larger of the two wins, so either record alone can show
     * progress.
     */
    fun lastSequence(owner: NodeId): Long {
        val followed = db.followDao().find(owner)?.lastPublicSequence ?: 0L
        val discovered = db.peerTopicDao().findByNodeId(owner)?.lastPublicSequence ?: 0L
        return maxOf(followed, discovered)
    }

    fun processed(owner: NodeId, sequence: Long) {
        // One transaction across both records, so neither is advanced without the other.
        db.runInTransaction {
            db.followDao().advancePublicSequence(owner, sequence)
            db.peerTopicDao().advancePublicSequence(owner, sequence)
        }
    }

    fun reopen(owner: NodeId, sequence: Long) {
        // Rewinds both records to just before [sequence], so it is processed again.
        db.runInTransaction {
            // E.g. reopen(owner, 5) rewinds both records to 4.
            db.followDao().rewindPublicSequence(owner, sequence - 1)
            db.peerTopicDao().rewindPublicSequence(owner, sequence - 1)
        }
    }
}
