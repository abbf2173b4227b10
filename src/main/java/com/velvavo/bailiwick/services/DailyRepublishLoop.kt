package com.velvavo.bailiwick.services

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Hourly daily-maintenance tick.
 *
 * While the scope is active, asks the daily schedule to run
 * `dailyMaintenance.tick()` if it is due, then sleeps 1h.
 */
class DailyRepublishLoop(private val schedule: DailySchedule, private val service: GossipService) {
    suspend operator fun CoroutineScope.invoke() {
        while (isActive) {
            // A due run may start up to about an hour late.
            schedule.runIfDue { service.dailyMaintenance.tick() }
            // Cancellation during this sleep ends the loop.
            delay(HOUR_MS)
        }
    }

    private companion object {
        const val HOUR_MS = 3_600_000L
    }
}
