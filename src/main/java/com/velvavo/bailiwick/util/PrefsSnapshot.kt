package com.velvavo.bailiwick.util

import android.content.SharedPreferences
import android.util.Log

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

/**
 * Captures a [SharedPreferences] file as data, and lays that data back over a file afterwards.
 */
object PrefsSnapshot {
    private const val TAG = "PrefsSnapshot"

    /**
     * Keeps the generic Set<String> type so that Gson can decode "ss" values.
     */
    private val stringSet = object : TypeToken<Set<String>>() {}.type

    /**
     * The file as entries, sorted by key. Values of kinds other than the six in [PrefEntry]
     * are left out.
     */
    fun of(prefs: SharedPreferences): List<PrefEntry> {
        // Sorting by key gives the same order for the same contents, whatever order the map
        // iterates in.
        return prefs.all
            .mapNotNull { (key, value) ->
                when (value) {
                    is Boolean -> PrefEntry(key, "b", value.toString())
                    is Int -> PrefEntry(key, "i", value.toString())
                    is Long -> PrefEntry(key, "l", value.toString())
                    is Float -> PrefEntry(key, "f", value.toString())
                    is String -> PrefEntry(key, "s", value)
                    is Set<*> -> PrefEntry(key, "ss", GsonProvider.gson.toJson(value))
                    else -> null
                }
            }
            .sortedBy { it.key }
    }

    /**
     * Lays [entries] over [prefs]. The file is cleared first, and entries of an unknown kind
     * are skipped.
     *
     * Written with commit(), so the values are on disk when this returns.
     */
    fun restore(prefs: SharedPreferences, entries: List<PrefEntry>) {
        // clear() is applied before the puts in this same commit, so keys missing from entries are
        // removed.
        val editor = prefs.edit().clear()
        for (entry in entries) {
            // A malformed number throws before commit, so nothing is written. toBoolean gives
            // false for any text other than "true" in any case.
            when (entry.type) {
                "b" -> editor.putBoolean(entry.key, entry.value.toBoolean())
                "i" -> editor.putInt(entry.key, entry.value.toInt())
                "l" -> editor.putLong(entry.key, entry.value.toLong())
                "f" -> editor.putFloat(entry.key, entry.value.toFloat())
                "s" -> editor.putString(entry.key, entry.value)
                "ss" -> editor.putStringSet(
                    entry.key,
                    GsonProvider.gson.fromJson(entry.value, stringSet)
                )
                else -> Log.w(
                    TAG,
                    "Skipping preference ${entry.key} of unknown kind ${entry.type}"
                )
            }
        }
        // The boolean result of commit is ignored.
        editor.commit()
    }
}
