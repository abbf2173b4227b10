/*
 * Opens the Tag sets screen through its Settings row, with the stored sets seeded as the defaults
 * minus the first, so a reset has something to restore. Confirming the add dialog while it is
 * empty must leave it open, with an error on the name field. Filled with a name, one tag and the
 * blur action, it must store exactly one new set. Tapping the first share row flips shareTagSets.
 * Confirming the reset dialog must give the list TagSets.resetDefaults computes from the edited
 * sets, with the dropped default first again.
 */
package com.velvavo.bailiwick.settings

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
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

/** Tag sets, opened from Settings, refuse a set without a name, store a named one with its tag and action, share, and reset to the defaults. */
@RunWith(RobolectricTestRunner::class)
class TagSetsScreenTest {
    @Test
    fun addShareAndResetTagSets() {
        // A default set the user removed comes back on resetting.
        Settings.of(RuntimeEnvironment.getApplication()).tagSets = TagSets.DEFAULTS.drop(1)
        val settingsScreen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val container = settingsScreen.findViewById<ViewGroup>(R.id.settings_container)!!
        (0 until container.childCount).map { container.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.txt_title)?.text == settingsScreen.getString(R.string.setting_tag_sets) }
            .performClick()
        // Builds the screen from the intent the Settings row started.
        val screen = Robolectric.buildActivity(TagSetsActivity::class.java, shadowOf(settingsScreen).nextStartedActivity).setup().get()
        // A snapshot taken before adding, so the new set can be found by list difference.
        val before = Settings.of(RuntimeEnvironment.getApplication()).tagSets

        screen.findViewById<View>(R.id.btn_add_set)!!.performClick()
        // An always-true wait, used here so the click's work settles before the latest dialog is
        // fetched.
        AppDriver.waitUntil { true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A blank name is refused with the blank-name error on the field, and the next check
        // requires the dialog to stay open.
        assertEquals(screen.getString(R.string.tag_set_name_blank), dialog.findViewById<EditText>(R.id.txt_set_name)!!.error)
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.txt_set_name)!!.setText("No spiders")
        dialog.findViewById<EditText>(R.id.txt_new_tag)!!.setText("spiders")
        // The typed tag becomes part of the set only once btn_add_tag is clicked.
        dialog.findViewById<View>(R.id.btn_add_tag)!!.performClick()
        dialog.findViewById<View>(R.id.btn_action_blur)!!.performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Subtracting the earlier sets leaves only what the save added, so single() below fails on
        // zero or several new sets.
        val added = Settings.of(RuntimeEnvironment.getApplication()).tagSets - before.toSet()
        // shared is taken from the stored set, so the comparison covers only name, action and
        // tags.
        assertEquals(listOf(TagSet("No spiders", TagAction.BLUR, listOf("spiders"), shared = added.single().shared)), added)

        val settings = Settings.of(RuntimeEnvironment.getApplication())
        val sharing = settings.shareTagSets
        screen.findViewById<ViewGroup>(R.id.container_share)!!.getChildAt(0).performClick()
        // One tap on the first share row must invert the flag, whichever value it had.
        assertEquals(!sharing, settings.shareTagSets)

        // The edited list is kept to compute the expected reset result.
        val edited = settings.tagSets
        screen.findViewById<View>(R.id.btn_reset_defaults)!!.performClick()
        AppDriver.waitUntil { true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The reset is awaited until the list differs from the edited one, rather than being read
        // at once after the confirm.
        AppDriver.waitUntil { settings.tagSets != edited }
        // The default dropped at the start is back in first place.
        assertEquals(TagSets.DEFAULTS.first(), settings.tagSets.first())
        assertEquals(TagSets.resetDefaults(edited), settings.tagSets)
    }
}
