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
    @get:StringRes abstract val title: Int
    /**
     * Like title, this is a resource id rather than a string. No subclass gives it a default, so
     * every row must supply a fixed summary, even Bytes and Action, whose figures only arrive at
     * run time.
     */
    @get:StringRes abstract val summary: Int

    /** A boolean behind a switch.  [set] only changes the setting; a row that also needs
     *  to *do* something on change says so in [change], and can put up a warning first
     *  through [confirmOff]. */
    class Toggle(
        override val section: SettingsSection,
        @StringRes override val title: Int,
        @StringRes override val summary: Int,
        val get: (Settings) -> Boolean,
        val set: (Settings, Boolean) -> Unit,
        @StringRes val confirmOff: Int? = null,
        val change: (suspend (Bailiwick, Settings, Boolean) -> Unit)? = null,
        /** Runs after the setting is written. */
        val after: (suspend (Bailiwick, Settings) -> Unit)? = null,
    ) : SettingItem()

    /** A pick from a short list. */
    class Choice(
        override val section: SettingsSection,
        @StringRes override val title: Int,
        @StringRes override val summary: Int,
        /** Titles to show; the order is the list. */
        val options: List<Int>,
        /** Index of the current pick. */
        val get: (Settings) -> Int,
        /** Pick `i`. */
        val set: (Settings, Int) -> Unit,
        /** Runs after the new pick is saved. */
        val after: suspend (Bailiwick, Settings) -> Unit = { _, _ -> },
    ) : SettingItem()

    /** A navigation row: opens another screen. */
    class Screen(
        override val section: SettingsSection,
        @StringRes override val title: Int,
        @StringRes override val summary: Int,
        val activity: Class<out Activity>,
    ) : SettingItem()

    /**
     * A run of days behind a slider.  [set] only writes the number; the rows that
     * need work afterwards opt in with [republishesManifest] or [after], the same hook
     * a [Choice] offers.
     */
    class Days(
        override val section: SettingsSection,
        @StringRes override val title: Int,
        @StringRes override val summary: Int,
        /** Bounds of the slider's range. */
        val min: (Settings) -> Int,
        val max: (Settings) -> Int,
        val get: (Settings) -> Int,
        val set: (Settings, Int) -> Unit,
        val republishesManifest: Boolean = false,
        val after: suspend (Bailiwick, Settings) -> Unit = { _, _ -> },
    ) : SettingItem()

    /**
     * A byte count that is read, not stored: [read] supplies the figure.
     */
    class Bytes(
        override val section: SettingsSection,
        @StringRes override val title: Int,
        @StringRes override val summary: Int,
        val read: suspend (Bailiwick, Settings) -> Long,
    ) : SettingItem()

    /**
     * A doing-row: a button that makes something happen and threads no value back
     * through Settings.  [run] returns a figure; [confirm] is the confirmation to show.
     */
    class Action(
        override val section: SettingsSection,
        @StringRes override val title: Int,
        @StringRes override val summary: Int,
        @StringRes val confirm: Int,
        val run: suspend (Bailiwick, Settings) -> Long,
    ) : SettingItem()
}
