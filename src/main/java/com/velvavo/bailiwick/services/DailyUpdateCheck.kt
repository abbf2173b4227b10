/*
 * Each call runs the update check with the gossip service's application context.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.update.UpdateChecks

internal class DailyUpdateCheck(private val service: GossipService) {
    suspend operator fun invoke() {
        UpdateChecks.check(service.applicationContext)
    }
}
