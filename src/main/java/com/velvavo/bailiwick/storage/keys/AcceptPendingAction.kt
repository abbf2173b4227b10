package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PendingIntroduction

// Final state flip + cleanup.
internal class AcceptPendingAction(
    private val manager: IntroductionManager,
    private val pending: PendingIntroduction,
) {
    fun invoke() {
        // Flip the flag on the existing PeerTopic row.
        manager.db.peerTopicDao().setGrantedByUs(pending.fromNodeId, true)
        manager.db.pendingIntroductionDao().delete(pending.id)
    }
}
