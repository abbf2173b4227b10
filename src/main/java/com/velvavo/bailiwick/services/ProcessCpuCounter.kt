package com.velvavo.bailiwick.services

/**
 * The slice a monotonically counted CPU total is owed. [delta] is given the current reading and charges the
 * difference from the last one -- never the whole counter -- so a sample covers exactly the CPU it measured.
 *
 * The stamp retains the larger of the supplied and retained readings; backward samples charge no work.
 */
class ProcessCpuCounter(private var counted: Long = 0L) {

    @Synchronized
    fun delta(ticks: Long): Long {
        // E.g. counted 100, ticks 150 charges 50 and stores 150; a later 120 charges 0 and keeps
        // 150, so returning to 150 charges nothing.
        val delta = (ticks - counted).coerceAtLeast(0L)
        counted = maxOf(counted, ticks)
        return delta
    }
}
