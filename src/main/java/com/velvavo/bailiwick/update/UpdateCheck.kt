package com.velvavo.bailiwick.update

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.IOException
import java.math.BigDecimal
import java.net.URI
import java.net.URISyntaxException

/**
 * Decides whether the site publishes a newer APK than the one installed, from
 * the single `latest.json` the website serves under `/download/`.
 *
 * Deliberately conservative:
 *  * builds installed from the Play Store are never prompted or checked;
 *  * it re-checks at most once per [MIN_INTERVAL_MS];
 *  * it only fetches the fixed site-owned URL [LATEST_URL], and rejects a
 *    `latest.json` whose download URL points anywhere off the site;
 *  * it notifies about a given new build at most once.
 *
 * Threading is on the caller: [run] blocks on the network, so call it off the
 * main thread.
 */
class UpdateCheck(
    private val store: UpdateCheckStore,
    private val installedVersionCode: Int,
    private val installer: () -> String?,
    private val fetcher: LatestFetcher,
    private val now: () -> Long = System::currentTimeMillis,
) {

    sealed class Result {
        /** This build was installed from the Play Store; not checked. */
        object PlayInstall : Result()

        /** Checked recently already; not re-fetched. */
        object TooSoon : Result()

        /** This build is current (or newer); nothing to offer. */
        object UpToDate : Result()

        /** A newer release is available. */
        data class Newer(val release: LatestRelease, val announce: Boolean) : Result()

        /** The fetch failed; retried once the interval has passed. */
        data class Failed(val type: String) : Result()

        /**
         * `latest.json` arrived but is malformed or not from the trusted site;
         * rejected rather than used. Counts as contacting the site, so it too
         * waits out the interval before retrying.
         */
        object Rejected : Result()
    }

    fun isPlayInstall(): Boolean = isPlay(installer())

    /**
     * The release to offer, if there is one worth prompting for: the stored
     * `latest.json` is newer than what is installed and this is not a Play
     * build. No network.
     */
    fun available(): LatestRelease? =
        store.latest?.takeIf { it.versionCode > installedVersionCode && !isPlayInstall() }

    /**
     * Serializes runs on one instance, so concurrent callers cannot both pass the interval check
     * and fetch twice.
     */
    @Synchronized
    fun run(): Result {
        if (isPlayInstall()) return Result.PlayInstall

        val nowMs = now()
        val last = store.lastCheckAt
        // The nowMs >= last guard lets a check proceed if the clock went backwards past the last
        // check. With last at 10:00, 10:30 is TooSoon and 11:00 exactly proceeds.
        if (last != null && nowMs >= last && nowMs - last < MIN_INTERVAL_MS) {
            return Result.TooSoon
        }

        // Count the attempt before fetching, so a failing fetch also waits
        // out the interval.
        store.lastCheckAt = nowMs

        val json = try {
            fetcher.fetch(LATEST_URL)
        } catch (e: IOException) {
            return Result.Failed(e.javaClass.simpleName)
        }

        // A rejected descriptor leaves the previously stored release in place.
        val release = parse(json) ?: return Result.Rejected
        // Stored even when not newer, so available() follows what the site currently publishes.
        store.latest = release

        if (release.versionCode <= installedVersionCode) return Result.UpToDate

        // announcedVersionCode only ever rises. A repeat check of the same build, or an older one,
        // gives announce = false.
        val shouldAnnounce = release.versionCode > store.announcedVersionCode
        if (shouldAnnounce) store.announcedVersionCode = release.versionCode
        return Result.Newer(release, shouldAnnounce)
    }

    companion object {
        /** The fixed, site-owned location of the update descriptor. */
        const val LATEST_URL = "https://updates.example/download/latest.json"

        /** The only host a prompt will fetch or download from. */
        private const val HOST = "updates.example"

        /** Minimum time between network checks. */
        const val MIN_INTERVAL_MS = 60L * 60L * 1000L // 1h

        /** Installer package reported for Play Store installs. */
        const val PLAY_STORE = "com.android.vending"

        /**
         * Used with matches(), so the whole value must be exactly 64 lowercase hex characters;
         * uppercase is rejected.
         */
        private val SHA256 = Regex("[0-9a-f]{64}")

        /**
         * A null installer (unknown source) does not count as Play.
         */
        fun isPlay(installer: String?): Boolean = installer == PLAY_STORE

        /**
         * Parses `latest.json`, or null if it is malformed, missing fields, the
         * wrong types, or points outside the site. Every field is required; the
         * paranoia is resolved here rather than trusted from the wire.
         */
        fun parse(json: String): LatestRelease? {
            val obj = try {
                // A top-level array or primitive is rejected as well as unparsable text.
                JsonParser.parseString(json).takeIf { it.isJsonObject }?.asJsonObject
            } catch (_: JsonParseException) {
                null
            } ?: return null

            // Read every field through a primitive accessor so a wrong-typed
            // value yields null (rejected) rather than throwing.
            val versionCode = number(obj, "versionCode")?.exactLong()
                ?.takeIf { it in 1L..Int.MAX_VALUE }?.toInt() ?: return null
            // exactLong accepts 2.0 as 2 but rejects 2.5. The versionCode range above likewise
            // rejects values past Int.MAX_VALUE instead of truncating them.
            val size = number(obj, "size")?.exactLong()?.takeIf { it > 0 } ?: return null
            val versionName = string(obj, "versionName")?.takeUnless(String::isBlank) ?: return null
            val url = string(obj, "url")?.takeIf { isTrustedUrl(it) } ?: return null
            val sha256 = string(obj, "sha256")?.takeIf { SHA256.matches(it) } ?: return null

            return LatestRelease(versionCode, versionName, url, sha256, size)
        }

        private fun primitive(obj: JsonObject, name: String): JsonPrimitive? =
            obj.get(name)?.takeIf(JsonElement::isJsonPrimitive)?.asJsonPrimitive

        private fun string(obj: JsonObject, name: String): String? =
            primitive(obj, name)?.takeIf(JsonPrimitive::isString)?.asString

        private fun number(obj: JsonObject, name: String): BigDecimal? =
            primitive(obj, name)?.takeIf(JsonPrimitive::isNumber)?.asBigDecimal

        /** The value as a Long, but only if it is an exact whole number (non-whole or out of range -> null). */
        private fun BigDecimal.exactLong(): Long? =
            try { longValueExact() } catch (_: ArithmeticException) { null }

        /**
         * True only if [url] is https on [HOST] (no userinfo, default port or
         * 443) and has a non-empty path. Pure; used by [parse].
         */
        fun isTrustedUrl(url: String): Boolean = try {
            val u = URI(url)
            // Relative or opaque URIs give a null scheme or host; Kotlin's nullable equals returns
            // false for these rather than throwing. Port -1 means no port was written.
            u.scheme.equals("https", ignoreCase = true) &&
                u.host.equals(HOST, ignoreCase = true) &&
                u.rawUserInfo == null &&
                (u.port == -1 || u.port == 443) &&
                !u.rawPath.isNullOrEmpty()
        } catch (_: URISyntaxException) {
            false
        }
    }
}
