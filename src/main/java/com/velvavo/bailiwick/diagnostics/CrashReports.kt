package com.velvavo.bailiwick.diagnostics

import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BuildConfig
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.util.Logs
import java.io.File
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlin.concurrent.thread

/** The app's end of [CrashReportSender]: its store, endpoint, consent and HTTPS transport. */
object CrashReports {

    private const val TAG = "CrashReports"
    private const val TIMEOUT_MS = 15_000

    /**
     * Sends the pending report, if the user allows it, on a background thread. Nothing it does
     * reaches the caller: a failure is only logged, and the report stays for a later attempt.
     */
    fun sendPending(bw: Bailiwick, settings: Settings) {
        // Bailiwick.cacheDir is filesDir/blobs; the crash handler keeps its store in filesDir.
        val filesDir = bw.cacheDir.parentFile ?: return
        val sender = CrashReportSender(
            CrashReportStore(File(filesDir, CrashReportStore.DIR_NAME)),
            BuildConfig.CRASH_REPORT_URL,
            { settings.crashReportConsent },
            HttpsTransport,
        )
        thread(name = TAG) {
            CrashReportSender.guarded({ failure ->
                Log.w(TAG, "Crash report not sent: ${failure.javaClass.simpleName}")
                Logs.d(TAG, "Crash report not sent", failure)
            }) {
                // The names of our identities and our contacts' are scrubbed from the copy sent.
                val names = bw.db.identityDao().all().map { it.name }
                Logs.d(TAG, "Crash report: ${sender.sendPending(names)}")
            }
        }
    }

    /** POSTs the report as JSON, with the build's token when it has one. */
    private object HttpsTransport : CrashReportTransport {
        override fun post(url: String, json: String): Int {
            val connection = URL(url).openConnection() as HttpsURLConnection
            try {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                CrashReportSender.authorization(BuildConfig.CRASH_REPORT_TOKEN)
                    ?.let { connection.setRequestProperty("Authorization", it) }
                connection.outputStream.use { it.write(json.toByteArray(Charsets.UTF_8)) }
                return connection.responseCode
            } finally {
                connection.disconnect()
            }
        }
    }
}
