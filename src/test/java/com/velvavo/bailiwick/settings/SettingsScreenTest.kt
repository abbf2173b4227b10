/*
 * Opens Settings the way the feed does, by firing the overflow menu's settings item and reusing
 * the intent it started. It then flips Wi-Fi-only sync and picks the last storage limit from the
 * list dialog. Both values are checked in Settings and in a second SettingsActivity built from the
 * same intent. The Wi-Fi check compares against the value read before the tap, so it holds
 * whatever the stored starting value is.
 */
package com.velvavo.bailiwick.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Settings, opened from the feed's menu, stores Wi-Fi-only sync and the storage limit and shows them on reopening. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @Test
    fun wifiOnlyAndStorageLimitAreStoredAndShown() {
        val feed = AppDriver.signUpToFeed()
        AppDriver.tap(feed, R.id.btn_overflow)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's click listener with the settings item, as a tap would. The activity it
        // starts is only recorded, so the next line takes its intent.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_settings))
        val intent = shadowOf(feed).nextStartedActivity
        val settings = Settings.of(RuntimeEnvironment.getApplication())
        val wasWifiOnly = settings.wifiOnlySync

        val screen = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        row(screen, R.string.setting_wifi_only_sync).performClick()
        row(screen, R.string.setting_storage_limit).performClick()
        val choices = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Clicks the last position of the list. The asserts below hold only if the dialog lists
        // StorageLimit entries in their declared order.
        choices.performItemClick(choices, StorageLimit.entries.lastIndex, 0)
        // A condition that is already true only lets queued work run before the stored values are
        // read.
        AppDriver.waitUntil { true }
        assertEquals(!wasWifiOnly, settings.wifiOnlySync)
        assertEquals(StorageLimit.entries.last(), settings.storageLimit)

        val reopened = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        assertEquals(!wasWifiOnly, row(reopened, R.string.setting_wifi_only_sync).findViewById<SwitchMaterial>(R.id.switch_value)!!.isChecked)
        val limit = row(reopened, R.string.setting_storage_limit).findViewById<TextView>(R.id.txt_value)!!.text.toString()
        // The displayed text is the failure message, so a mismatch shows what the row actually
        // shows.
        assertTrue(limit, limit == reopened.getString(StorageLimit.entries.last().label))
    }

    /**
     * first() throws if no row's title matches, so a renamed or missing setting fails here rather
     * than at the click.
     */
    private fun row(screen: SettingsActivity, title: Int): View {
        val container = screen.findViewById<ViewGroup>(R.id.settings_container)!!
        return (0 until container.childCount).map { container.getChildAt(it) }.first {
            it.findViewById<TextView>(R.id.txt_title)?.text?.toString() == screen.getString(title)
        }
    }
}
