package com.velvavo.bailiwick.services

/**
 * One poll's result: the per-thread CPU usage, plus the stuck thread, if any.
 */
data class WatchdogSample(
    val usage: List<ThreadUsage>,
    val stuck: StuckThread?,
)
