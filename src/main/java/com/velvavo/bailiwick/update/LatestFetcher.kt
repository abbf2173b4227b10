package com.velvavo.bailiwick.update

import java.io.IOException

/**
 * Fetches the contents of a URL as text (for `latest.json`).
 */
fun interface LatestFetcher {
    /**
     * UpdateCheck.run turns only IOException into Result.Failed; any other exception propagates
     * out of run.
     */
    @Throws(IOException::class)
    fun fetch(url: String): String
}
