package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PendingIntroduction
import com.velvavo.bailiwick.storage.NodeId

/** The kind="introduced" pending row for this (grant, sender), if any. */
suspend fun IntroductionManager.introducedFrom(
    grant: KeyGrantPayload,
    from: NodeId
): PendingIntroduction? =
    db.pendingIntroductionDao().findByMsgId(grant.msgId)
        .firstOrNull { it.kind == "introduced" && it.fromNodeId == from }
