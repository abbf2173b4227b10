/*
 * Runs the service's daily maintenance resume steps one after the other: pending removals first,
 * then owed circle rotations.
 */
package com.velvavo.bailiwick.services

import kotlinx.coroutines.CoroutineScope

class DailyMaintenanceRunner(
    private val service: GossipService,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.dailyMaintenance.resumePendingRemovals()
        service.dailyMaintenance.resumeOwedCircleRotations()
    }
}
