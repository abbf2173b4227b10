package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId

/**
 * Handles an incoming introduce: record each introduced peer.
 * Suspend lambda of [IntroductionManager.onIntroduce].
 */
internal class OnIntroduce(
    private val manager: IntroductionManager,
    private val from: NodeId,
    private val payload: IntroducePayload,
) {
    suspend operator fun invoke() {
        // The introducer must be a contact we granted to.
        val introducer = manager.db.peerTopicDao().findByNodeId(from)
        // check throws IllegalStateException, so an unknown or ungranted introducer stores
        // nothing.
        check(introducer != null && introducer.grantedByUs) { "introduce from non-contact ${from.take(12)}…" }
        // storeIntroduced runs once per node with the same message; an empty list stores nothing.
        for (other in payload.others) {
            manager.storeIntroduced(from, introducer.displayName, payload.message, other)
        }
    }
}
