package com.velvavo.bailiwick.storage.keys

/** Our own current keys and addresses. */
data class OwnKeys(
    val me: String,
    val addresses: List<String>,
    val topicKey: ByteArray,
    val manifestKey: ByteArray,
    /**
     * Every (circleId, current key) we hold.
     */
    val circles: List<Pair<Long, ByteArray>>
) {
    val name: String get() = me
    val circleKeys: List<Pair<Long, ByteArray>> get() = circles
}
