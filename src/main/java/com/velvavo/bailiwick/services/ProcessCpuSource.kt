package com.velvavo.bailiwick.services

/**
 * This process's CPU, in clock ticks, or null where it cannot be read.
 */
fun interface ProcessCpuSource {
    /**
     * Returns null rather than throwing, so callers must handle a missing reading.
     */
    fun read(): Long?
}
