package com.velvavo.bailiwick.services

/** What the watchdog did about an incident. */
enum class WatchdogAction(val label: String) {
    /**
     * Each label is its constant's name in lower case, with spaces for underscores.
     */
    RESTARTED("restarted"),
    RECORDED_ONLY("recorded only")
}
