package com.velvavo.bailiwick.services

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.reflect.TypeToken
import com.velvavo.bailiwick.util.GsonProvider
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Durable record of watchdog activity, kept in SharedPreferences so it survives process death.
 * Persisted as SharedPreferences keys: a bounded incident log, running totals, and a
 * per-hour CPU-usage history for the last [HISTORY_HOURS] hours (with the hour's busiest
 * thread for context).
 */
class WatchdogMetrics(
    private val prefs: SharedPreferences,
    private val now: () -> Long = { System.currentTimeMillis() },
    private val timeZone: TimeZone = TimeZone.getDefault(),
) {
    // Accumulation state for the live hour (not persisted separately): the hour start we're
    // accumulating into, and the per-thread CPU sum it spanned. Resets to empty when the wall
    // clock rolls into a new hour; a process restart loses at most the in-flight hour's
    // per-thread detail, whose busiest thread is still on the stored record.
    private var hourThreadsStart: Long? = null
    private var hourThreads: MutableMap<String, Double> = mutableMapOf()

    // Read-modify-write over prefs is not atomic across threads; @Synchronized prevents
    // lost updates.
    @Synchronized
    fun getIncidents(): List<WatchdogIncident> =
        read<WatchdogIncident>(KEY_INCIDENTS, incidentsType)
            .filter { it != null && it.threadName != null && it.action != null }

    // Gson can yield null list entries from JSON nulls, so they are dropped.
    @Synchronized
    fun getHours(): List<HourUsage> =
        read<HourUsage>(KEY_HOURS, hoursType).filter { it != null }

    @Synchronized
    fun getTotalIncidents(): Int = prefs.getInt(KEY_TOTAL_INCIDENTS, 0)

    @Synchronized
    fun getRestarts(): Int = prefs.getInt(KEY_RESTARTS, 0)

    @Synchronized
    fun record(incident: WatchdogIncident) {
        // Appends the new incident and keeps only the newest MAX_INCIDENTS, dropping the oldest
        // first.
        val incidents = (getIncidents() + incident).takeLast(MAX_INCIDENTS)
        // A synchronous commit, so the incident and counters are on disk when this returns, before
        // any restart it records.
        prefs.edit(commit = true) {
            putString(KEY_INCIDENTS, GsonProvider.gson.toJson(incidents))
            // The getters inside the edit block read the stored values, not pending edits. The
            // totals keep counting after the list is capped.
            putInt(KEY_TOTAL_INCIDENTS, getTotalIncidents() + 1)
            if (incident.action == WatchdogAction.RESTARTED) {
                putInt(KEY_RESTARTS, getRestarts() + 1)
            }
        }
    }

    /**
     * Folds one poll's CPU readings into the hourly history. [processCpuSeconds] accumulates
     * regardless of [usage]; with neither, do nothing. Per-thread detail is reduced to this
     * hour's busiest thread; CPU spent outside sampled threads still shows in the process total.
     */
    @Synchronized
    fun addUsage(usage: List<ThreadUsage>, processCpuSeconds: Double) {
        // Nothing to add, so the prefs are not rewritten.
        if (usage.isEmpty() && processCpuSeconds <= 0.0) return
        // Rounds down to an epoch hour boundary, e.g. 7,250,000 ms becomes 7,200,000. In zones
        // with a non-whole-hour offset, the report shows these starts at a local half or quarter
        // hour.
        val hourStart = now().let { it - Math.floorMod(it, HOUR_MS) }
        val stored = getHours()
        // Stored hours are sorted ascending, so only the last record can be the current hour.
        val existing = stored.lastOrNull()?.takeIf { it.hourStart == hourStart }
        // Check if we need to reset the accumulator for a new hour. Seed from the stored
        // record's busiest thread when resuming the current hour (first poll after a process
        // restart).
        if (hourThreadsStart != hourStart) {
            hourThreads = mutableMapOf()
            if (existing != null) {
                val busyName = existing.busiestThread
                if (busyName != null) {
                    // Only the busiest thread survives a restart, so an earlier runner-up resumes
                    // from zero and may be under-ranked.
                    hourThreads[busyName] = existing.busiestCpuSeconds
                }
            }
            hourThreadsStart = hourStart
        }
        // Accumulate per-thread CPU for this hour, merging by thread name.
        for (u in usage) {
            // Threads sharing a name are summed together.
            hourThreads.merge(u.name, u.cpuSeconds) { a, b -> a + b }
        }
        // Identify the busiest thread in this hour.
        val busiest = hourThreads.maxByOrNull { it.value }
        val current = HourUsage(
            hourStart = hourStart,
            // Seconds, not %: a duty cycle would need the poll cadence and the core count.
            processCpuSeconds = (existing?.processCpuSeconds ?: 0.0) + processCpuSeconds,
            busiestThread = busiest?.key,
            busiestCpuSeconds = busiest?.value ?: 0.0,
        )
        // Keeps hours strictly newer than 72 h before this one, e.g. hourStart minus 71 h stays
        // and minus 72 h drops, so the current hour plus 71 prior.
        val hours = stored
            .filter { it.hourStart != hourStart } // idempotent re-write of the current hour
            .plus(current)
            .filter { it.hourStart > hourStart - HISTORY_HOURS * HOUR_MS }
            .sortedBy { it.hourStart }
            .takeLast(HISTORY_HOURS)
        // An asynchronous apply: hourly samples are cheaper to lose than incidents.
        prefs.edit { putString(KEY_HOURS, GsonProvider.gson.toJson(hours)) }
    }

    /** Plain-text report of totals, incidents and hourly CPU. */
    @Synchronized
    fun format(): String {
        // SimpleDateFormat is not thread-safe, so fresh instances are built on each call.
        val stampFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = this@WatchdogMetrics.timeZone }
        val hourFmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply { timeZone = this@WatchdogMetrics.timeZone }
        return buildString {
            appendLine(
                "Thread watchdog: ${getTotalIncidents()} incidents since install, ${getRestarts()} restarts"
            )
            val incidents = getIncidents()
            appendLine("Incidents (last ${incidents.size}, newest first):")
            if (incidents.isEmpty()) appendLine("  none")
            // Stored oldest first, so the reversed view prints newest first.
            incidents.asReversed().forEach { i ->
                appendLine(
                    "  ${stampFmt.format(Date(i.wallTime))}  ${i.threadName} (tid ${i.tid})  " +
                        "%.1f%% for %d min  uptime %s  %s".format(
                            Locale.US, i.cpuPercent, i.minutesStuck,
                            duration(i.uptimeMs), i.action.label,
                        )
                )
            }
            val hours = getHours()
            appendLine("Hourly CPU (last $HISTORY_HOURS h, newest first):")
            if (hours.isEmpty()) {
                appendLine("  none")
            } else {
                appendLine(
                    "  %-16s  %10s  %-24s  %10s".format(
                        Locale.US, "hour", "process s", "busiest thread", "thread s"
                    )
                )
            }
            hours.asReversed().forEach { h ->
                appendLine(
                    "  %-16s  %10.1f  %-24s  %10.1f".format(
                        Locale.US,
                        hourFmt.format(Date(h.hourStart)),
                        h.processCpuSeconds,
                        h.busiestThread ?: "-",
                        h.busiestCpuSeconds,
                    )
                )
            }
        }
    }

    private inline fun <reified T> read(key: String, type: Type): List<T> {
        return try {
            prefs.getString(key, null)?.let { GsonProvider.gson.fromJson<List<T>>(it, type) } ?: emptyList()
        } catch (e: RuntimeException) {
            // Corrupt or schema-drifted JSON resets the store rather than wedging.
            emptyList()
        }
    }

    companion object {
        const val MAX_INCIDENTS = 50
        const val HISTORY_HOURS = 72
        private const val HOUR_MS = 60 * 60 * 1000L

        private const val PREFS = "watchdog"
        private const val KEY_INCIDENTS = "incidents"
        private const val KEY_HOURS = "hours"
        private const val KEY_TOTAL_INCIDENTS = "total_incidents"
        private const val KEY_RESTARTS = "restarts"

        private val incidentsType: Type = object : TypeToken<List<WatchdogIncident>>() {}.type
        private val hoursType: Type = object : TypeToken<List<HourUsage>>() {}.type

        fun of(context: Context) =
            WatchdogMetrics(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE))

        /**
         * Truncates to whole minutes, e.g. 59,999 ms gives "0m" and 3,780,000 ms gives "1h03m".
         */
        internal fun duration(ms: Long): String {
            val totalMin = ms / 60000
            return if (totalMin < 60) "${totalMin}m" else "%dh%02dm".format(Locale.US, totalMin / 60, totalMin % 60)
        }
    }
}
