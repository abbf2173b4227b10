package com.velvavo.bailiwick.services

import java.io.File
import java.io.IOException

/**
 * This process's CPU, read from [statFile] (`/proc/self/stat` by default).
 */
class ProcProcessCpu(private val statFile: File = File("/proc/self/stat")) : ProcessCpuSource {

    override fun read(): Long? =
        try {
            // trim() drops the trailing newline. An unreadable file or unparsable content gives
            // null.
            ThreadStats.parse(statFile.readText().trim())?.cpuTicks
        } catch (_: IOException) {
            null
        }
}
