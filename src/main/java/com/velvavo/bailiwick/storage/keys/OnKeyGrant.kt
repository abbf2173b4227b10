package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PendingIntroduction

/**
 * Attaches a [KeyGrantPayload] to an existing introduction row.
 * Suspend lambda of [IntroductionManager.onKeyGrant] (attach path).
 */
internal class OnKeyGrant(
    private val manager: IntroductionManager,
    private val introduced: PendingIntroduction,
    private val grant: KeyGrantPayload,
) {
    suspend operator fun invoke() {
        // Stored as Gson JSON by row id; unlike HoldIntroduction, the row's kind and acceptance
        // are not checked.
        manager.db.pendingIntroductionDao().attachGrant(introduced.id, manager.gson.toJson(grant))
    }
}
