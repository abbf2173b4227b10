package com.velvavo.bailiwick.services

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Tracks which app version code was last started, so one-shot work can run
 * exactly once per release rather than on every launch.
 *
 * Built on [android.content.SharedPreferences]; the integer version code is
 * the unit of comparison.
 */
class AppRelease(private val prefs: SharedPreferences) {

    /**
     * Runs [work] only if [versionCode] has not been recorded as started yet,
     * then records it. Returns true when [work] ran to completion, false when
     * the code was already up to date; if [work] throws, the exception
     * propagates.
     *
     * Records the new code *after* [work] completes, not before, so a crash
     * mid-[work] leaves the code un-recorded and [work] will run again on the
     * next launch -- callers should keep [work] idempotent.
     */
    suspend fun onFirstStartOf(versionCode: Int, work: suspend () -> Unit): Boolean {
        // The contains check matters because getInt's default of 0 would otherwise match
        // versionCode 0 on a fresh install and skip work.
        if (prefs.contains(KEY) && prefs.getInt(KEY, 0) == versionCode) return false
        work()
        // commit = true writes synchronously, so the record is on disk before this returns true.
        prefs.edit(commit = true) { putInt(KEY, versionCode) }
        return true
    }

    companion object {
        /**
         * Renaming PREFS or KEY loses the record, and every install reruns work once.
         */
        private const val PREFS = "gossip_state"
        private const val KEY = "started_version_code"

        fun of(context: Context): AppRelease =
            AppRelease(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE))
    }
}
