package com.velvavo.bailiwick.settings

import android.app.Activity
import androidx.annotation.StringRes

import com.velvavo.bailiwick.Bailiwick

/**
 * One row in the settings list, grouped by [section].
 *
 * A setting either **reads** something or **does** something.
 */
sealed class SettingItem {
    /**
     * Every subclass takes this as a constructor parameter with no default, so each row must name
     * its group explicitly.
     */
    abstract val section: SettingsSection
    @get:StringRes abstract val titleRes: Int
    /**
     * Like title, this is a resource id rather than a string. No subclass gives it a default, so
     * every row must supply a fixed summary, even Bytes and Action, whose figures only arrive at
     * run time.
     */
    @get:StringRes abstract val summaryRes: Int

    /** A boolean behind a switch.  [setChecked] only changes the setting; a row that also needs
     *  to *do* something on change says so in [onChanged], and can put up a warning first
     *  through [confirmOffTitleRes]. */
    class Toggle(
        override val section: SettingsSection,
        @StringRes override val titleRes: Int,
        @StringRes override val summaryRes: Int,
        val getChecked: (Settings) -> Boolean,
        val setChecked: (Settings, Boolean) -> Unit,
        @StringRes val confirmOffTitleRes: Int? = null,
        val onChanged: (suspend (Bailiwick, Settings, Boolean) -> Unit)? = null,
        /** Runs after the setting is written. */
        val onApply: (suspend (Bailiwick, Settings) -> Unit)? = null,
    ) : SettingItem()

    /** A pick from a short list. */
    class Choice(
        override val section: SettingsSection,
        @StringRes override val titleRes: Int,
        @StringRes override val summaryRes: Int,
        /** Titles to show; the order is the list. */
        val choices: List<Int>,
        /** Index of the current pick. */
        val getIndex: (Settings) -> Int,
        /** Pick `i`. */
        val setIndex: (Settings, Int) -> Unit,
        /** Runs after the new pick is saved. */
        val onApply: suspend (Bailiwick, Settings) -> Unit = { _, _ -> },
    ) : SettingItem()

    /** A navigation row: opens another screen. */
    class Screen(
        override val section: SettingsSection,
        @StringRes override val titleRes: Int,
        @StringRes override val summaryRes: Int,
        val launchActivity: Class<out Activity>,
    ) : SettingItem()

    /**
     * A run of days behind a slider.  [setValue] only writes the number; the rows that
     * need work afterwards opt in with [republishesManifest] or [onApply], the same hook
     * a [Choice] offers.
     */
    class Days(
        override val section: SettingsSection,
        @StringRes override val titleRes: Int,
        @StringRes override val summaryRes: Int,
        /** Bounds of the slider's range; a null upper bound leaves it open. */
        val getMin: (Settings) -> Int,
        val getReference: (Settings) -> Int?,
        val getValue: (Settings) -> Int,
        val setValue: (Settings, Int) -> Unit,
        val republishesManifest: Boolean = false,
        val onApply: suspend (Bailiwick, Settings) -> Unit = { _, _ -> },
        /** Not read yet: Settings keeps every day count at [Settings.MIN_DAYS] or more. */
        val canBeZero: Boolean = false,
    ) : SettingItem()

    /**
     * A byte count that is read, not stored: [getBytes] supplies the figure.
     */
    class Bytes(
        override val section: SettingsSection,
        @StringRes override val titleRes: Int,
        @StringRes override val summaryRes: Int,
        val getBytes: suspend (Bailiwick, Settings) -> Long,
    ) : SettingItem()

    /**
     * A doing-row: a button that makes something happen and threads no value back
     * through Settings.  [onRun] returns a figure; [confirmMessageRes] is the confirmation to show.
     */
    class Action(
        override val section: SettingsSection,
        @StringRes override val titleRes: Int,
        @StringRes override val summaryRes: Int,
        @StringRes val confirmMessageRes: Int,
        val onRun: suspend (Bailiwick, Settings) -> Long,
    ) : SettingItem()
}
