package com.velvavo.bailiwick.services

import android.content.Context

object ManifestSequence {
    private const val PREFS = "gossip_state"
    private const val KEY = "manifest_version"

    fun current(context: Context): Long =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY, 0L)

    /** Force-set. For normal monotonic bumps, prefer [raiseTo]. */
    fun set(context: Context, sequence: Long) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putLong(KEY, sequence).apply()
    }

    /**
     * Monotonically raise the manifest version to [sequence]. No-op if the stored
     * value is already at or above [sequence].
     */
    fun raiseTo(context: Context, sequence: Long) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A missing key reads as 0, so any positive sequence raises it.
        val cur = prefs.getLong(KEY, 0L)
        if (sequence > cur) {
            // commit() writes synchronously, unlike apply() in set, so the raised value is
            // persisted before this returns.
            prefs.edit().putLong(KEY, sequence).commit()
        }
    }
}
