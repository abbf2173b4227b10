package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId

/**
 * Decoded key-exchange message, handed to [KeyExchangeDispatcher.handle].
 */
data class KeyExchangeMessage(
    val from: NodeId,
    val type: String,
    val payloadJson: String,
    val envelope: KeyExchangeEnvelope,
)
