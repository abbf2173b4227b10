package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PendingIntroduction

// Final state change for an introduced peer. With a grant the pending
// row is deleted; without one it is only marked accepted.
internal class AcceptIntroducedAction(
    private val grant: KeyGrantPayload?,
    private val manager: IntroductionManager,
    private val pending: PendingIntroduction,
) {
    fun invoke() {
        if (grant != null) {
            manager.db.pendingIntroductionDao().delete(pending.id)
        } else {
            manager.db.pendingIntroductionDao()
                .markAccepted(pending.id, System.currentTimeMillis())
        }
    }

}
