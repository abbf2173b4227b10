/*
 * Attachment validator whose verdict is exactly MediaTypes.looksLikeMedia's result; the check only
 * adds a log line on rejection.
 */
package com.velvavo.bailiwick.workers

import android.util.Log
import com.velvavo.bailiwick.models.MediaTypes

private object MediaCheck : (ByteArray) -> Boolean {
    override fun invoke(data: ByteArray): Boolean {
        val valid = MediaTypes.looksLikeMedia(data)
        if (!valid) {
            // Takes at most the first 8 bytes as two-digit hex, so 0x0A prints as 0a and shorter
            // arrays show all their bytes.
            val head = data.take(8).map { "%02x".format(it) }
            Log.w("ContentDownloader", "Attachment validation failed: first bytes = $head")
        }
        return valid
    }
}
