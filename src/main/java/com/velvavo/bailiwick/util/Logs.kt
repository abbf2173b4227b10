package com.velvavo.bailiwick.util

import android.util.Log

/**
 * The app's debug log: every part logs through here, under its own tag. The latest lines are
 * kept for a crash report's log excerpt.
 */
object Logs {
    private const val KEPT = 50
    private val latest = ArrayDeque<String>()

    fun d(tag: String, message: String, error: Throwable? = null) {
        Log.d(tag, message, error)
        synchronized(latest) {
            if (latest.size == KEPT) latest.removeFirst()
            latest.addLast(if (error == null) "$tag: $message" else "$tag: $message: $error")
        }
    }

    /** The latest lines logged, oldest first. */
    fun excerpt(): List<String> = synchronized(latest) { latest.toList() }
}
