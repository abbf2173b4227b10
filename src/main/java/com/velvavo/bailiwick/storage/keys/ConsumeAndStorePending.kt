package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PendingIntroduction
import com.velvavo.bailiwick.storage.NodeId

/**
 * Consume the issued introduction and store a pending introduction that still
 * needs our grant.
 */
suspend fun IntroductionManager.consumeAndStorePending(
    grant: KeyGrantPayload,
    from: NodeId
) {
    db.issuedIntroductionDao().consume(grant.msgId, from)
    // Queues the full grant as JSON, under kind "needs_our_grant" and the grant's msgId.
    storeNew(
        PendingIntroduction(
            from,
            grant.name,
            grant.msgId,
            "needs_our_grant",
            gson.toJson(grant)
        )
    )
}
