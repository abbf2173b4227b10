package com.velvavo.bailiwick.util

import java.text.DateFormat
import java.util.Date

import kotlin.jvm.JvmStatic

object PostFormatter {
    @JvmStatic
    fun formatTime(timestamp: Long): String {
        val date = Date(timestamp)
        // Uses the default locale and time zone at the time of each call.
        val formatter = DateFormat.getDateTimeInstance()
        return formatter.format(date)
    }

    /**
     * Formats a timestamp as a relative time string (e.g., "2m ago", "5h ago", "3d ago").
     * Falls back to a short date format for timestamps a week old or older.
     */
    @JvmStatic
    fun formatRelativeTime(timestamp: Long): String {
        val now = System.currentTimeMillis()
        // A timestamp in the future gives a negative difference, which shows as "just now".
        val diffMillis = now - timestamp

        // Integer division truncates, so 119 s shows "1m ago" and 47 h shows "1d ago".
        val diffSeconds = diffMillis / 1000
        val diffMinutes = diffSeconds / 60
        val diffHours = diffMinutes / 60
        val diffDays = diffHours / 24

        return when {
            diffSeconds < 60 -> "just now"
            diffMinutes < 60 -> "${diffMinutes}m ago"
            diffHours < 24 -> "${diffHours}h ago"
            diffDays < 7 -> "${diffDays}d ago"
            else -> {
                val date = Date(timestamp)
                val formatter = DateFormat.getDateInstance(DateFormat.SHORT)
                formatter.format(date)
            }
        }
    }
}
