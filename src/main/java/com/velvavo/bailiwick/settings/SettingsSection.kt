/*
 * Each of the five constants carries the string resource id of its title, exposed through the
 * title property.
 */
package com.velvavo.bailiwick.settings

import androidx.annotation.StringRes
import com.velvavo.bailiwick.R

/** The groups the settings screen is divided into. */
enum class SettingsSection(@StringRes val title: Int) {
    NETWORK(R.string.settings_section_network),
    CONTENT(R.string.settings_section_content),
    STORAGE(R.string.settings_section_storage),
    POSTS(R.string.settings_section_posts),
    PRIVACY(R.string.settings_section_privacy),
}
