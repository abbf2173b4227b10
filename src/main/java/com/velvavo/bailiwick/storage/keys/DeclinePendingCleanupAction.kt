package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PendingIntroduction

// Removes the peer's topic, contact keys and outbox entries along
// with the pending-introduction row.
internal class DeclinePendingCleanupAction(
    private val manager: IntroductionManager,
    private val pending: PendingIntroduction,
) {
    fun invoke() {
        manager.db.peerTopicDao().deleteByNodeId(pending.fromNodeId)
        manager.db.contactKeyDao().deleteFor(pending.fromNodeId)
        manager.db.outboxDao().deleteFor(pending.fromNodeId)
        manager.db.pendingIntroductionDao().delete(pending.id)
    }

}
