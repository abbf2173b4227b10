package com.velvavo.bailiwick.diagnostics

import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.PrintWriter
import java.io.StringWriter

/**
 * A snapshot taken at the moment of an uncaught exception: build and device details, the stack
 * trace and a log excerpt.
 *
 * Plain value types only; Gson serialises this class directly.
 */
data class CrashReport(
    val versionName: String,
    val versionCode: Int,
    val networkStandard: Int,
    val androidVersion: String,
    val sdkInt: Int,
    val deviceModel: String,
    val timestamp: Long,
    val stackTrace: String,
    val log: List<String>,
) {

    /** A copy whose stack trace and log have been passed through [scrubber]. */
    fun scrubbed(scrubber: CrashScrubber): CrashReport = copy(
        stackTrace = scrubber.scrub(stackTrace),
        log = scrubber.scrub(log),
    )

    /** Serialise to JSON. */
    fun toJson(): String = GSON.toJson(this)

    companion object {
        private val GSON = Gson()

        /**
         * Parse [json], or `null` when it is not a report.
         *
         * Gson can leave non-null fields unset, so a file missing the stack trace, the log or
         * the version name is rejected instead of arriving half formed.
         */
        fun fromJson(json: String): CrashReport? =
            try {
                // fromJson can itself return null, as for empty input. The checks work because
                // Gson fills fields reflectively, ignoring Kotlin's non-null types.
                GSON.fromJson(json, CrashReport::class.java)
                    ?.takeIf { it.stackTrace != null && it.log != null && it.versionName != null }
            } catch (e: JsonParseException) {
                // Malformed or wrongly typed JSON gives the same null as an incomplete report.
                null
            }

        fun stackTraceOf(throwable: Throwable): String {
            val trace = StringWriter()
            // Writes the whole trace, including causes, into the string; nothing goes to stderr.
            throwable.printStackTrace(PrintWriter(trace))
            return trace.toString()
        }
    }
}
