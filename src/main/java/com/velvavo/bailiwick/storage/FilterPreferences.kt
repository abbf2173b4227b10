package com.velvavo.bailiwick.storage

import android.content.Context
import androidx.core.content.edit
import com.velvavo.bailiwick.workers.Viewing

/**
 * The feed filter the user last chose (all posts, public posts, or one circle), kept across
 * restarts in the app's shared preferences.
 */
class FilterPreferences(context: Context) {
    enum class FilterMode { ALL, PUBLIC, CIRCLE }

    private val prefs = context.getSharedPreferences("filter_preferences", Context.MODE_PRIVATE)

    var filterMode: FilterMode
        get() = prefs.getString(KEY_MODE, null)?.let { FilterMode.valueOf(it) } ?: FilterMode.ALL
        set(value) = prefs.edit { putString(KEY_MODE, value.name) }

    /** The circle shown in [FilterMode.CIRCLE]; negative when none is selected. */
    var selectedCircleId: Long
        get() = prefs.getLong(KEY_CIRCLE, -1L)
        set(value) = prefs.edit { putLong(KEY_CIRCLE, value) }

    /** The audience on screen, as the content publisher scopes reactions to it. */
    val viewing: Viewing
        get() = when (filterMode) {
            FilterMode.ALL -> Viewing.All
            FilterMode.PUBLIC -> Viewing.Public
            FilterMode.CIRCLE -> selectedCircleId.takeIf { it >= 0 }?.let { Viewing.InCircle(it) } ?: Viewing.All
        }

    fun clearFilters() = prefs.edit { remove(KEY_MODE); remove(KEY_CIRCLE) }

    private companion object {
        const val KEY_MODE = "filter_mode"
        const val KEY_CIRCLE = "selected_circle_id"
    }
}
