package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId

/** Consume the issued introduction for this grant's msgId, redeemed by [from]. */
suspend fun IntroductionManager.consumeIssuedIntroduction(
    grant: KeyGrantPayload,
    from: NodeId
) {
    // Keyed by both the grant's msgId and the sender redeeming it.
    db.issuedIntroductionDao().consume(grant.msgId, from)
}
