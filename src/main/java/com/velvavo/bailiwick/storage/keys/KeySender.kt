package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId

/** Queues an outgoing message of a given type to a node. */
interface KeySender {
    /**
     * Returning means the message is queued, not that the node received it.
     */
    suspend fun enqueue(to: NodeId, type: String, payload: Any)
}
