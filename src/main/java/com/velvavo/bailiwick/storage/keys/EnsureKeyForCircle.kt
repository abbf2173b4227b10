package com.velvavo.bailiwick.storage.keys

/** [ensureCircleKey] then [circleKey], as one call. */
internal suspend fun ensureKeyForCircle(manager: CircleKeyManager, circleId: Long): ByteArray? {
    // This runs first so the lookup below can find a key.
    manager.ensureCircleKey(circleId)
    return manager.circleKey(circleId)
}
