package com.velvavo.bailiwick.services

/**
 * One stall episode seen by the watchdog: when it happened (wall time and service
 * uptime), the stuck thread (name + tid), its CPU%, how many minutes it was stuck,
 * and what the watchdog did about it.
 */
data class WatchdogIncident(
    val wallTime: Long,
    val threadName: String,
    val tid: Int,
    val cpuPercent: Double,
    val minutesStuck: Int,
    val uptimeMs: Long,
    /** What the watchdog did. */
    val action: WatchdogAction
)
