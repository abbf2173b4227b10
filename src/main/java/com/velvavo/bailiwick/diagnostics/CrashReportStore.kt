package com.velvavo.bailiwick.diagnostics

import java.io.File

/**
 * The single pending crash report, kept as a file in [dir].
 *
 * There is one slot; a new report replaces the previous one. It is written through a sibling
 * file and then renamed over the slot, so a process that dies mid-write leaves the previous
 * report rather than half of one.
 */
class CrashReportStore(private val dir: File) {

    private val file = File(dir, FILE_NAME)

    /** Replace the pending report. */
    fun save(report: CrashReport) {
        // Does nothing when the directory already exists; if it cannot be created, the write below
        // fails instead.
        dir.mkdirs()
        val part = File(dir, "$FILE_NAME.tmp")
        part.writeText(report.toJson())
        // On a failed rename the part file is removed and an IllegalStateException reaches the
        // caller, leaving the previous report in place.
        if (!part.renameTo(file)) {
            part.delete()
            error("Could not move the crash report into place")
        }
    }

    /** The pending report, or `null` when there is none, or the file holds nothing usable. */
    fun pending(): CrashReport? {
        if (!file.isFile) return null
        val parsed = CrashReport.fromJson(file.readText())
        if (parsed == null) {
            // Remove an unreadable file so it is not read again on every call.
            file.delete()
        }
        return parsed
    }

    /** Delete the pending report. */
    fun clear() {
        file.delete()
    }

    companion object {
        const val DIR_NAME = "crash-reports"
        private const val FILE_NAME = "last.json"
    }
}
