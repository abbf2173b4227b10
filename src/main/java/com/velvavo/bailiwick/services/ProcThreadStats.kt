package com.velvavo.bailiwick.services

import java.io.File
import java.io.IOException

/**
 * Reads per-thread CPU from `/proc/self/task/<tid>/stat`. Files that cannot be read are skipped.
 */
class ProcThreadStats(private val taskDir: File = File("/proc/self/task")) : ThreadStatSource {

    override fun read(): List<ThreadStat> =
        (taskDir.listFiles() ?: emptyArray()).mapNotNull { task ->
            try {
                ThreadStats.parse(File(task, "stat").readText().trim())
            } catch (_: IOException) {
                // E.g. a thread that exited between the listing and the read.
                null
            }
        }
}
