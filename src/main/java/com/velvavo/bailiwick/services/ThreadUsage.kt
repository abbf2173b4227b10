package com.velvavo.bailiwick.services

/**
 * One thread's CPU time, in seconds.
 */
data class ThreadUsage(
    val tid: Int,
    val name: String,
    val cpuSeconds: Double,
)
