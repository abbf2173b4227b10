package com.velvavo.bailiwick.services

/** A source of per-thread CPU readings. */
fun interface ThreadStatSource {
    /** Current threads and their CPU so far. */
    fun read(): List<ThreadStat>
}
