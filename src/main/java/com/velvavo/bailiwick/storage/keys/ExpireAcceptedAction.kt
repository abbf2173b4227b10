package com.velvavo.bailiwick.storage.keys

/**
 * Expire accepted-introduction rows older than 30 days and return
 * how many were removed.
 */
internal class ExpireAcceptedAction(
    private val manager: IntroductionManager,
    private val now: Long,
) {
    fun invoke(): Int {
        // 30 days in milliseconds.
        val cutoff = now - 2_592_000_000L
        return manager.db.pendingIntroductionDao().expireAccepted(cutoff)
    }
}
