package com.velvavo.bailiwick.models

/**
 * A video's running time, in the form people read it back: "3:47" for most of
 * what is posted, and only an hour up gets the extra place.
 */
object VideoDuration {

    fun format(durationMs: Long): String {
        // A negative input reads as 0:00, and leftover milliseconds are dropped, so 3_599_999
        // gives "59:59".
        val total = durationMs.coerceAtLeast(0) / 1000

        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60

        return if (h > 0) {
            "%d:%02d:%02d".format(h, m, s)
        } else {
            "%d:%02d".format(m, s)
        }
    }
}
