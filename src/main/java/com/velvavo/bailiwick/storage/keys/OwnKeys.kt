package com.velvavo.bailiwick.storage.keys

/** Our own current keys and addresses. */
data class OwnKeys(
    val name: String,
    val addresses: List<String>,
    val topicKey: ByteArray,
    val manifestKey: ByteArray,
    /**
     * Every (circleId, current key) we hold.
     */
    val circleKeys: List<Pair<Long, ByteArray>>
)
