package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId

/**
 * Revisits a single pending node through the pull-both revisit.
 */
class PendingRevisit(private val revisit: PullBothRevisit) {
    suspend operator fun invoke(nodeId: NodeId) {
        // Any exception from the revisit propagates; nothing here catches or retries.
        revisit.revisitOthers(nodeId)
    }
}
