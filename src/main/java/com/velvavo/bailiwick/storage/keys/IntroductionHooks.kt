/*
 * Declares the callbacks the introduction flow fires for side effects on peers, identified by
 * NodeId, and on new pending introductions.
 */
package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.PendingIntroduction
import com.velvavo.bailiwick.storage.NodeId

/**
 * Side-effect callbacks fired by the introduction flow.
 */
interface IntroductionHooks {
    fun subscribeToPeer(nodeId: NodeId, topicKey: ByteArray)
    fun unsubscribeFromPeer(nodeId: NodeId)
    /**
     * Only addPeerAddresses suspends, so callers must invoke it from a coroutine.
     */
    suspend fun addPeerAddresses(nodeId: NodeId, addresses: List<String>)
    fun onNewPending(pending: PendingIntroduction)
    fun nowPulled(nodeId: NodeId)
}
