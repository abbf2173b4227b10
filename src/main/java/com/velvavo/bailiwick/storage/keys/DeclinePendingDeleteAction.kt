package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PendingIntroduction

// Deletes the pending-introduction row only.
internal class DeclinePendingDeleteAction(
    private val manager: IntroductionManager,
    private val pending: PendingIntroduction,
) {
    fun invoke() {
        manager.db.pendingIntroductionDao().delete(pending.id)
    }

}
