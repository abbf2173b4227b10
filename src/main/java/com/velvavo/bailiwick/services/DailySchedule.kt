package com.velvavo.bailiwick.services

import android.content.Context
import android.content.SharedPreferences

/**
 * Runs a tick at most once per day, persisting the last successful run so it survives
 * process death.
 *
 * [tick] must complete the scheduled work before it returns: it is the thing being stamped.
 * Stamping first concedes a missed day to a crash inside the work.
 *
 * Returns whether the tick ran, so callers can log the boundary they acted on.
 */
class DailySchedule(
    private val prefs: SharedPreferences,
    private val now: () -> Long = System::currentTimeMillis,
) {
    // A last run in the future (clock moved back) counts as due.
    fun isDue(at: Long = now()): Boolean =
        lastRun?.let { last -> at < last || at - last >= 24L * 60 * 60 * 1000 } ?: true

    /**
     * Null only when no run was ever stored, so the first call is due.
     */
    val lastRun: Long? get() =
        if (prefs.contains(KEY)) prefs.getLong(KEY, 0L) else null

    /**
     * Not reentrant: callers drive one loop per process and this exists to stop that loop
     * double-firing across a restart, not to schedule competing loops.
     */
    suspend fun runIfDue(tick: suspend () -> Unit): Boolean {
        // Captured before the tick, so the stamp marks when the run started. A tick begun at 09:00
        // and taking ten minutes is due again at 09:00 the next day.
        val at = now()
        if (!isDue(at)) return false
        // If this throws, no stamp is written and the next poll retries.
        tick()
        // Commit, not apply: the stamp is written synchronously before this returns.
        prefs.edit().putLong(KEY, at).commit()
        return true
    }

    companion object {
        private const val PREFS = "gossip_state"
        private const val KEY = "daily_maintenance_last_run"

        /** How often callers poll [runIfDue]. */
        const val CHECK_MS = 60L * 60 * 1000

        fun of(context: Context): DailySchedule =
            DailySchedule(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE))
    }
}
