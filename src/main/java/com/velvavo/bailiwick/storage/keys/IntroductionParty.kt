package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId

/** Bundle type for resolving an introduced peer once the msg_id is known. */
data class IntroductionParty(
    val nodeId: NodeId,
    val name: String,
    val addresses: List<String>
) {
    /**
     * The msgId is supplied here, once it becomes known.
     */
    fun named(msgId: String) = IntroducedPeer(nodeId, name, addresses, msgId)
}
