package com.velvavo.bailiwick.services

/**
 * One thread's CPU so far and who it is.
 *
 * `cpuTicks` is `utime + stime` in clock ticks, not seconds.
 */
data class ThreadStat(
    val tid: Int,
    val name: String,
    val cpuTicks: Long,
    val startTicks: Long,
) {
    /** The tie that separates a reused tid's new holder from the old one. */
    val key: ThreadKey get() = ThreadKey(tid, startTicks)
}
