package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PendingIntroduction
import com.velvavo.bailiwick.storage.NodeId

/**
 * Holds a [KeyGrantPayload] for an introduced peer until we accept them.
 * Suspend lambda of [IntroductionManager.hold].
 */
internal class HoldIntroduction(
    private val manager: IntroductionManager,
    private val from: NodeId,
    private val grant: KeyGrantPayload,
) {
    suspend operator fun invoke() {
        val row = manager.db.pendingIntroductionDao().findByNodeId(from)
        // A grant attaches only to an unaccepted "introduced" row; accepted rows and other kinds
        // fall through to a new "needs_consent" row.
        if (row != null && row.kind == "introduced" && row.acceptedAt == null) {
            manager.db.pendingIntroductionDao().attachGrant(row.id, manager.gson.toJson(grant))
        } else {
            // No pending introduction to attach it to: hold it until we accept them.
            manager.storeNew(PendingIntroduction(
                fromNodeId = from, name = grant.name, msgId = grant.msgId,
                kind = "needs_consent",
                grantJson = manager.gson.toJson(grant),
            ))
        }
    }
}
