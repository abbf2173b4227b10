package com.velvavo.bailiwick.services

/** One hour of process / thread CPU consumption. */
data class HourUsage(
    val hourStart: Long,             // start of the hour
    val processCpuSeconds: Double,   // whole-process CPU seconds during the hour
    val busiestThread: String?,      // name of the thread that used the most CPU this hour
    val busiestCpuSeconds: Double,   // that thread's CPU seconds
)
