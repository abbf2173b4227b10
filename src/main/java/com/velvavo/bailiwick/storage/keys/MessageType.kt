package com.velvavo.bailiwick.storage.keys

/**
 * Message type discriminators for gossip/transport messages.
 * These type strings identify message kinds.
 */
object MessageType {
    /** Introduction — offer our own keys to a new peer. */
    const val INTRODUCE = "introduce"
    /** Key grant — deliver the topic/circle keys to the recipient. */
    const val KEY_GRANT = "key_grant"
    /** Explicit key rotation. */
    const val UPDATE_KEY = "update_key"
    /** Address announcement — tell contacts what our current addresses are. */
    const val ADDRESSES = "addresses"
    /** Acknowledgement. */
    const val ACK = "ack"
}
