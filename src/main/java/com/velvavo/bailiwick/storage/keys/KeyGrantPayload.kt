package com.velvavo.bailiwick.storage.keys

/** Contents of a key grant: the sender's name, addresses and keys. */
data class KeyGrantPayload(
    val msgId: String,
    val name: String,
    val addresses: List<String>,
    val topicKey: String,
    val manifestKey: String?,
    val circleKeys: List<CircleKeyEntry>,
    /** true when this grant is a reply to a received grant. */
    val reply: Boolean = false
)
