/*
 * Declares every settings row as data and groups the rows for display. Each entry is a SettingItem
 * variant whose lambdas read or write one field of Settings. Some entries also carry hooks that
 * call storage eviction, contact retention, the public channel switch or crash reporting with the
 * app and the settings. visibleSections groups a list of items by section, so a screen can draw
 * them in the section enum's order.
 */
package com.velvavo.bailiwick.settings

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.diagnostics.CrashReportConsent
import com.velvavo.bailiwick.diagnostics.CrashReports
import com.velvavo.bailiwick.workers.ContactRetentionPass
import com.velvavo.bailiwick.workers.PublicChannelSwitch
import com.velvavo.bailiwick.workers.StorageEvictor

/**
 * The list and its lambdas are built once, when the object is first accessed, and every caller
 * shares them.
 */
object SettingsCatalog {

    /**
     * The storage limit choice stores an enum ordinal, and its labels come from the same
     * StorageLimit.entries. Index i therefore always names entry i, and an index outside the
     * entries throws. The crash toggle shows as checked only for ALLOWED, so any other consent
     * value shows as unchecked. Writing it stores only ALLOWED or DECLINED. Cleanup age is the
     * only Days row with a reference value, which is autoDeleteDays. Keep contacts leaves
     * canBeZero out, while cleanup age and auto delete set it to true.
     */
    val items: List<SettingItem> = listOf(
        SettingItem.Toggle(
            section = SettingsSection.NETWORK,
            titleRes = R.string.setting_wifi_only_sync,
            summaryRes = R.string.setting_wifi_only_sync_summary,
            getChecked = { it.wifiOnlySync },
            setChecked = { s, v -> s.wifiOnlySync = v }
        ),
        SettingItem.Screen(
            section = SettingsSection.CONTENT,
            titleRes = R.string.setting_tag_sets,
            summaryRes = R.string.setting_tag_sets_summary,
            launchActivity = TagSetsActivity::class.java
        ),
        SettingItem.Screen(
            section = SettingsSection.CONTENT,
            titleRes = R.string.setting_content_filters,
            summaryRes = R.string.setting_content_filters_summary,
            launchActivity = ContentFiltersActivity::class.java
        ),
        SettingItem.Choice(
            section = SettingsSection.STORAGE,
            titleRes = R.string.setting_storage_limit,
            summaryRes = R.string.setting_storage_limit_summary,
            choices = StorageLimit.entries.map { it.label },
            getIndex = { it.storageLimit.ordinal },
            setIndex = { s, i -> s.storageLimit = StorageLimit.entries[i] },
            onApply = { ctx: Bailiwick, s: Settings -> StorageEvictor.of(ctx, s).enforceLimit() }
        ),
        SettingItem.Bytes(
            section = SettingsSection.STORAGE,
            titleRes = R.string.setting_storage_usage,
            summaryRes = R.string.setting_storage_usage_summary,
            getBytes = { ctx, s -> StorageEvictor.of(ctx, s).usageBytes() }
        ),
        SettingItem.Action(
            section = SettingsSection.STORAGE,
            titleRes = R.string.setting_clear_cache,
            summaryRes = R.string.setting_clear_cache_summary,
            confirmMessageRes = R.string.setting_clear_cache_confirm,
            onRun = { ctx, s -> StorageEvictor.of(ctx, s).clearCache() }
        ),
        SettingItem.Days(
            section = SettingsSection.STORAGE,
            titleRes = R.string.setting_keep_contacts,
            summaryRes = R.string.setting_keep_contacts_summary,
            getMin = { 1 },
            getReference = { null },
            getValue = { it.keepContactsDays },
            setValue = { s, v -> s.keepContactsDays = v },
            onApply = { ctx, s -> ContactRetentionPass.of(ctx, s).run() }
        ),
        SettingItem.Days(
            section = SettingsSection.POSTS,
            titleRes = R.string.setting_cleanup_age,
            summaryRes = R.string.setting_cleanup_age_summary,
            getMin = { 1 },
            getReference = { it.autoDeleteDays },
            getValue = { it.cleanupAgeDays },
            setValue = { s, v -> s.cleanupAgeDays = v },
            canBeZero = true
        ),
        SettingItem.Days(
            section = SettingsSection.POSTS,
            titleRes = R.string.setting_auto_delete,
            summaryRes = R.string.setting_auto_delete_summary,
            getMin = { 1 },
            getReference = { null },
            getValue = { it.autoDeleteDays },
            setValue = { s, v -> s.autoDeleteDays = v },
            canBeZero = true
        ),
        SettingItem.Toggle(
            section = SettingsSection.POSTS,
            titleRes = R.string.setting_public_channel,
            summaryRes = R.string.setting_public_channel_summary,
            getChecked = { it.publicChannelEnabled },
            setChecked = { s, v -> s.publicChannelEnabled = v },
            confirmOffTitleRes = R.string.setting_public_channel_confirm_off,
            onChanged = { ctx, s, on ->
                val pcs = PublicChannelSwitch.of(ctx, s)
                if (on) pcs.turnOn() else pcs.turnOff()
            }
        ),
        SettingItem.Toggle(
            section = SettingsSection.PRIVACY,
            titleRes = R.string.setting_crash_reports,
            summaryRes = R.string.setting_crash_reports_summary,
            getChecked = { it.crashReportConsent == CrashReportConsent.ALLOWED },
            setChecked = { s, allowed ->
                s.crashReportConsent = if (allowed) CrashReportConsent.ALLOWED else CrashReportConsent.DECLINED
            },
            onApply = { ctx, s -> CrashReports.sendPending(ctx, s) }
        ),
    )

    /**
     * Returns the items grouped by section, in section declaration order, skipping
     * any section that has no items.
     */
    fun visibleSections(items: List<SettingItem> = this.items): List<Pair<SettingsSection, List<SettingItem>>> {
        // groupBy keeps the list's encounter order within each section. With the default items,
        // STORAGE holds storage limit, usage, clear cache and keep contacts, in that order.
        val grouped = items.groupBy { it.section }
        // The loop walks the enum rather than the map, so the output order comes from the enum,
        // not from the items. A section with no items gets null and is dropped, and an empty list
        // gives an empty result.
        return SettingsSection.entries.mapNotNull { section ->
            grouped[section]?.let { section to it }
        }
    }
}
