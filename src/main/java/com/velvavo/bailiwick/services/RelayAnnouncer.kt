package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.keys.AddressesPayload

/**
 * Announces [payload] for [nodeId] by queueing it in [bw]'s outbox under the
 * "addresses" kind, replacing any entry of that kind still pending.
 */
internal suspend fun relayAnnouncer(bw: Bailiwick, nodeId: NodeId, payload: AddressesPayload) {
    // Replacing rather than appending means repeated announcements leave one pending addresses
    // entry, not a backlog.
    bw.outbox.enqueueReplacing(nodeId, "addresses", payload)
}
