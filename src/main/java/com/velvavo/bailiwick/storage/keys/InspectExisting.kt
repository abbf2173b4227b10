package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.Introduction
import com.velvavo.bailiwick.models.db.PeerTopic

/**
 * Lookup by the introduced node's id; yields null when we hold no contact row.
 */
internal class InspectExisting(
    private val manager: IntroductionManager,
    private val intro: Introduction,
) {
    /** The contact row we already hold for the introduced node, if any. */
    suspend operator fun invoke(): PeerTopic? = manager.db.peerTopicDao().findByNodeId(intro.nodeId)
}
