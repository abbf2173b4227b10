package com.velvavo.bailiwick.util

import android.util.Log

/** The app's debug log: every part logs through here, under its own tag. */
object Logs {
    fun d(tag: String, message: String, error: Throwable? = null) {
        Log.d(tag, message, error)
    }
}
