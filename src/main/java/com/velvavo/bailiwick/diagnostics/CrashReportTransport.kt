package com.velvavo.bailiwick.diagnostics

import java.io.IOException

/**
 * Moves the bytes, nothing else.
 *
 * The policy around a send lives in [CrashReportSender], so it does not depend on an HTTP stack.
 */
interface CrashReportTransport {

    /**
     * The HTTP status, once there is one. Returns for every status, including ones that are a
     * refusal rather than an acknowledgement; [CrashReportSender] is what rules on those.
     *
     * @throws IOException when there is no response to have a status.
     */
    @Throws(IOException::class)
    fun post(url: String, json: String): Int
}
