package com.velvavo.bailiwick.diagnostics

import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.CancellationException

/**
 * Sends the pending crash report, and only when the operator has allowed that.
 *
 * Gates, in order:
 * 1. Consent. Nothing is sent unless [consent] returns `ALLOWED`.
 * 2. An endpoint. With none configured, the report stays in the store.
 * 3. HTTPS. The endpoint is accepted only as `https://` with a host; anything else is treated
 *    as no endpoint at all.
 *
 * The outbound copy is scrubbed again with the given names before it reaches the transport.
 */
class CrashReportSender(
    private val store: CrashReportStore,
    private val endpoint: String?,
    private val consent: () -> CrashReportConsent,
    private val transport: CrashReportTransport,
) {

    fun sendPending(names: Collection<String>): Outcome {
        // Consent is checked before the store is read, so without it the pending file is neither
        // parsed nor deleted.
        if (consent() != CrashReportConsent.ALLOWED) return Outcome.NOT_ALLOWED
        // An http or hostless endpoint gives the same outcome as none, and the report stays
        // stored.
        val url = endpoint?.takeIf(::isHttps) ?: return Outcome.NO_ENDPOINT
        val report = store.pending() ?: return Outcome.NONE
        val status =
            try {
                // A second scrub with the caller's names; scrubbed returns a copy, so the stored
                // file is unchanged.
                transport.post(url, report.scrubbed(CrashScrubber(names)).toJson())
            } catch (failure: IOException) {
                // Only an IOException becomes FAILED and keeps the report; other exceptions
                // propagate to the caller.
                return Outcome.FAILED
            }
        // Any status outside 2xx and 4xx, such as 3xx or 5xx, keeps the report for a later
        // attempt.
        return when (status) {
            in 200..299 -> {
                store.clear()
                Outcome.SENT
            }
            // A report the receiver refuses would be refused again; discard it rather than
            // retrying it forever.
            in 400..499 -> {
                store.clear()
                Outcome.REFUSED
            }
            else -> Outcome.FAILED
        }
    }

    enum class Outcome {
        /** No report is pending. */
        NONE,

        /** The operator has not allowed sending. */
        NOT_ALLOWED,

        /** No endpoint, or no HTTPS endpoint, is configured. */
        NO_ENDPOINT,

        /** Acknowledged with a 2xx status, and removed from the store. */
        SENT,

        /** Refused with a 4xx status, and discarded. */
        REFUSED,

        /**
         * Not delivered, and left in place so a later attempt can retry. Covers the transport
         * throwing an IOException and any status other than 2xx or 4xx.
         */
        FAILED,
    }

    companion object {
        /**
         * Runs [send] so that nothing it throws escapes. An interrupt restores the thread's
         * interrupted flag, a cancellation is ignored, and any other failure goes to
         * [onFailure].
         */
        fun guarded(onFailure: (Throwable) -> Unit, send: () -> Unit) {
            try {
                send()
            } catch (interrupt: InterruptedException) {
                // Catching the exception clears the flag; setting it again lets code further up
                // still see the interrupt.
                Thread.currentThread().interrupt()
            } catch (cancelled: CancellationException) {
            } catch (failure: Throwable) {
                onFailure(failure)
            }
        }

        /**
         * True for an `https://` URL with a host, and false for everything else: `http`, a
         * scheme with no host, the empty string. A URL that will not parse is not https.
         */
        fun isHttps(url: String): Boolean =
            try {
                val parsed = URI(url)
                // scheme is null for a relative URL; the null-safe equals then gives false instead
                // of throwing.
                parsed.scheme.equals("https", ignoreCase = true) &&
                    !parsed.host.isNullOrEmpty()
            } catch (e: URISyntaxException) {
                false
            }

        /**
         * `Authorization` value for the given token, or `null` when there is none to send.
         *
         * Blank and whitespace-only tokens give no value, rather than `Bearer ` with nothing
         * after it.
         */
        fun authorization(token: String?): String? =
            token?.trim()?.takeIf { it.isNotEmpty() }?.let { "Bearer $it" }
    }
}
