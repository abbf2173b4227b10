package com.velvavo.bailiwick.storage.keys

/**
 * Circles with a persisted rotation debt.
 */
internal suspend fun owedRotationCircleIds(manager: CircleKeyManager): List<Long> =
    manager.db.owedRotationDao().circles()
