package com.velvavo.bailiwick.models

/**
 * When sharing a video outside the app is slow enough to be worth a warning first.
 */
object VideoShareWarning {

    /** 100 MiB. */
    const val SLOW_BYTES = 100L * 1024 * 1024

    /** Five minutes. */
    const val SLOW_DURATION_MS = 5L * 60 * 1000

    /**
     * Returns true if the share is worth a confirmation first. An unknown size or
     * duration counts as zero.
     */
    fun applies(sizeBytes: Long?, durationMs: Long?): Boolean =
        (sizeBytes ?: 0) > SLOW_BYTES
            || (durationMs ?: 0) > SLOW_DURATION_MS
}
