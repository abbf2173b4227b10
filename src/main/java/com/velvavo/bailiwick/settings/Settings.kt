package com.velvavo.bailiwick.settings

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velvavo.bailiwick.diagnostics.CrashReportConsent
import com.velvavo.bailiwick.util.PrefEntry
import com.velvavo.bailiwick.util.PrefsSnapshot
import com.velvavo.bailiwick.workers.PostLifetime

/**
 * All the app's preferences in one place, so each screen reads and writes them through one
 * typed seam rather than an untyped blob of SharedPreferences calls.
 */
class Settings(private val prefs: SharedPreferences) {

    var wifiOnlySync: Boolean
        get() = prefs.getBoolean(KEY_WIFI_ONLY_SYNC, false)
        set(value) = prefs.edit { putBoolean(KEY_WIFI_ONLY_SYNC, value) }

    /**
     * Registers a listener and hands it back, so the caller can pass it to [removeListener]
     * when it is done.
     */
    fun onWifiOnlySyncChanged(onChange: (Boolean) -> Unit): SharedPreferences.OnSharedPreferenceChangeListener {
        // SharedPreferences keeps only a weak reference to a registered listener, so the caller
        // must hold the returned listener or it may be collected and stop firing.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_WIFI_ONLY_SYNC) onChange(wifiOnlySync)
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        // Hand back this exact instance; unregistering needs the same object that was registered.
        return listener
    }

    /**
     * Works for any listener returned by the on...Changed methods here.
     */
    fun removeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /** The user's tag sets; the defaults until they change one. */
    var tagSets: List<TagSet>
        get() = prefs.getString(KEY_TAG_SETS, null)?.let(TagSets::fromJson) ?: TagSets.DEFAULTS
        set(value) = prefs.edit { putString(KEY_TAG_SETS, TagSets.toJson(value)) }

    /** What the user changed about each circle's sets; empty until they change something. */
    var tagSetOverrides: TagSetOverrides
        get() = prefs.getString(KEY_TAG_SET_OVERRIDES, null)?.let(TagSetOverrides::fromJson)
            ?: TagSetOverrides.NONE
        set(value) = prefs.edit { putString(KEY_TAG_SET_OVERRIDES, value.toJson()) }

    /** Whether to share this device's tag sets. On by default. */
    var shareTagSets: Boolean
        get() = prefs.getBoolean(KEY_SHARE_TAG_SETS, true)
        set(value) = prefs.edit { putBoolean(KEY_SHARE_TAG_SETS, value) }

    /**
     * Subscriptions are left out of the onSharedTagSetsChanged keys, so changing them does not
     * fire that listener.
     */
    var tagSetSubscriptions: TagSetSubscriptions
        get() = prefs.getString(KEY_TAG_SET_SUBSCRIPTIONS, null)
            ?.let(TagSetSubscriptions::fromJson) ?: TagSetSubscriptions.NONE
        set(value) = prefs.edit { putString(KEY_TAG_SET_SUBSCRIPTIONS, value.toJson()) }

    /**
     * Registers a listener for changes to the tag sets, their per-circle overrides, or the
     * sharing switch, and hands it back for [removeListener].
     */
    fun onSharedTagSetsChanged(onChange: () -> Unit): SharedPreferences.OnSharedPreferenceChangeListener {
        // Only these three keys count; content filters and subscriptions changing won't call
        // onChange.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_TAG_SETS || key == KEY_TAG_SET_OVERRIDES || key == KEY_SHARE_TAG_SETS) {
                onChange()
            }
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        return listener
    }

    /** What we hide locally; the defaults until the user changes them. */
    var contentFilters: List<ContentFilter>
        get() = prefs.getString(KEY_CONTENT_FILTERS, null)
            ?.let(ContentFilters::fromJson) ?: ContentFilters.DEFAULTS
        set(value) = prefs.edit { putString(KEY_CONTENT_FILTERS, ContentFilters.toJson(value)) }

    /** What the user changed in each circle's filter set; empty until they change something. */
    var contentFilterOverrides: TagSetOverrides
        get() = prefs.getString(KEY_CONTENT_FILTER_OVERRIDES, null)?.let(TagSetOverrides::fromJson)
            ?: TagSetOverrides.NONE
        set(value) = prefs.edit { putString(KEY_CONTENT_FILTER_OVERRIDES, value.toJson()) }

    /** How much storage the app may use for content, across all circles. */
    var storageLimit: StorageLimit
        get() = prefs.getString(KEY_STORAGE_LIMIT, null)
            ?.let { name -> StorageLimit.entries.firstOrNull { it.name == name } }
            ?: StorageLimit.DEFAULT
        set(value) = prefs.edit { putString(KEY_STORAGE_LIMIT, value.name) }

    /** Whether the eviction explainer has been shown. */
    var evictedExplainerShown: Boolean
        get() = prefs.getBoolean(KEY_EVICTED_EXPLAINER_SHOWN, false)
        set(value) = prefs.edit { putBoolean(KEY_EVICTED_EXPLAINER_SHOWN, value) }

    /** How long to keep contacts, in days; never less than [MIN_DAYS]. */
    var keepContactsDays: Int
        get() = prefs.getInt(KEY_KEEP_CONTACTS_DAYS, DEFAULT_KEEP_CONTACTS_DAYS)
            .coerceAtLeast(MIN_DAYS)
        set(value) = prefs.edit {
            // Clamped on write as well as read, so a stored 0 or negative value comes back as 1.
            putInt(KEY_KEEP_CONTACTS_DAYS, value.coerceAtLeast(MIN_DAYS))
        }

    /** How long to keep contacts, in milliseconds. */
    val keepContactsMs: Long get() = keepContactsDays * DAY_MS

    /** How long to let posts be before they can be deleted, in days. */
    var autoDeleteDays: Int
        get() = prefs.getInt(KEY_AUTO_DELETE_DAYS, DEFAULT_AUTO_DELETE_DAYS)
            .coerceAtLeast(MIN_DAYS)
        set(value) = prefs.edit { putInt(KEY_AUTO_DELETE_DAYS, value.coerceAtLeast(MIN_DAYS)) }

    /**
     * How old a post must be before it may be orphaned from its circle. Never more than the
     * delete age.
     */
    var cleanupAgeDays: Int
        get() = prefs.getInt(KEY_CLEANUP_AGE_DAYS, DEFAULT_CLEANUP_AGE_DAYS)
            .coerceIn(MIN_DAYS, autoDeleteDays)
        set(value) = prefs.edit {
            // Clamped against the current autoDeleteDays, so set autoDeleteDays first. With
            // autoDeleteDays at 20, setting 30 stores 20, and it stays 20 even after
            // autoDeleteDays is raised to 365. The read-time clamp only covers lowering the delete
            // age.
            putInt(KEY_CLEANUP_AGE_DAYS, value.coerceIn(MIN_DAYS, autoDeleteDays))
        }

    /** How old a post must be before it may be orphaned from its circle, in milliseconds. */
    val cleanupAgeMs: Long get() = cleanupAgeDays * DAY_MS

    /** The retired window derived from the cleanup age. */
    val retiredWindowMs: Long get() = PostLifetime.retiredWindowMs(cleanupAgeMs)

    /** The auto-delete age, in milliseconds. */
    val autoDeleteAgeMs: Long get() = autoDeleteDays * DAY_MS

    /** Whether the public channel is enabled. On by default. */
    var publicChannelEnabled: Boolean
        get() = prefs.getBoolean(KEY_PUBLIC_CHANNEL, true)
        set(value) = prefs.edit { putBoolean(KEY_PUBLIC_CHANNEL, value) }

    /** Whether the user has seen the public channel's explainer. */
    var publicExplainerShown: Boolean
        get() = prefs.getBoolean(KEY_PUBLIC_EXPLAINER_SHOWN, false)
        set(value) = prefs.edit { putBoolean(KEY_PUBLIC_EXPLAINER_SHOWN, value) }

    /** Whether to share crash reports. [CrashReportConsent.UNASKED] until the user has made the choice. */
    var crashReportConsent: CrashReportConsent
        get() = prefs.getString(KEY_CRASH_REPORTS, null)
            ?.let { name -> CrashReportConsent.entries.firstOrNull { it.name == name } }
            ?: CrashReportConsent.UNASKED
        set(value) = prefs.edit { putString(KEY_CRASH_REPORTS, value.name) }

    /** The whole configuration, for the backup to carry. */
    fun snapshot(): List<PrefEntry> = PrefsSnapshot.of(prefs)

    /**
     * Lays back what the backup carried, translating per-circle overrides to this device's ids.
     */
    fun restore(entries: List<PrefEntry>, circleIds: Map<Long, Long>) {
        // Every entry is laid back; only the two override keys are rewritten.
        PrefsSnapshot.restore(
            prefs,
            entries.map { entry ->
                when (entry.key) {
                    // Both override keys share the TagSetOverrides format, and their circle ids
                    // are the sending device's, so they are mapped through circleIds.
                    KEY_TAG_SET_OVERRIDES, KEY_CONTENT_FILTER_OVERRIDES ->
                        entry.copy(
                            value = TagSetOverrides.fromJson(entry.value)
                                .withCircleIds(circleIds)
                                .toJson(),
                        )
                    else -> entry
                }
            },
        )
    }

    companion object {
        /**
         * Changing this name or any key below orphans values already stored and values carried in
         * backups.
         */
        const val PREFS_NAME = "settings"
        const val KEY_WIFI_ONLY_SYNC = "wifi_only_sync"
        const val KEY_TAG_SETS = "tag_sets"
        const val KEY_TAG_SET_OVERRIDES = "tag_set_overrides"
        const val KEY_SHARE_TAG_SETS = "share_tag_sets"
        const val KEY_TAG_SET_SUBSCRIPTIONS = "tag_set_subscriptions"
        const val KEY_CONTENT_FILTERS = "content_filters"
        const val KEY_CONTENT_FILTER_OVERRIDES = "content_filter_overrides"
        /**
         * Storage limit and crash consent are stored by enum name, so renaming a constant makes
         * the old value read back as the default.
         */
        const val KEY_STORAGE_LIMIT = "storage_limit"
        const val KEY_EVICTED_EXPLAINER_SHOWN = "evicted_explainer_shown"
        const val KEY_KEEP_CONTACTS_DAYS = "keep_contacts_days"
        const val KEY_AUTO_DELETE_DAYS = "auto_delete_days"
        const val KEY_CLEANUP_AGE_DAYS = "cleanup_age_days"
        const val KEY_PUBLIC_CHANNEL = "public_channel"
        const val KEY_PUBLIC_EXPLAINER_SHOWN = "public_explainer_shown"
        const val KEY_CRASH_REPORTS = "crash_reports"
        /**
         * The L makes this a Long, and days * DAY_MS is then Long too. That gives 86_400_000 per
         * day and 2_592_000_000 for 30 days, which would overflow an Int.
         */
        const val DAY_MS = 24 * 60 * 60 * 1000L
        const val DEFAULT_AUTO_DELETE_DAYS = 365
        /**
         * Keep this at or below DEFAULT_AUTO_DELETE_DAYS, or it is clamped down on read.
         */
        const val DEFAULT_CLEANUP_AGE_DAYS = 30
        const val DEFAULT_KEEP_CONTACTS_DAYS = 30
        const val MIN_DAYS = 1

        /**
         * MODE_PRIVATE keeps the file readable only by this app.
         */
        fun of(context: Context): Settings =
            Settings(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE))
    }
}
