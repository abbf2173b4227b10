package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId

/**
 * One peer described in an introduction.
 */
data class IntroducedPeer(
    val nodeId: NodeId,
    val name: String,
    val addresses: List<String>,
    val msgId: String,
)
