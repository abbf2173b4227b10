/*
 * Drives the add dialog of ContentFiltersActivity twice. The first time it fills only tags, to see
 * the name field flagged. The second time it adds a name and the image kind, to see a single
 * stored filter. It then removes that filter through its row's dialog and a confirmation dialog.
 * Settings is read from the application, so each check sees what the screen stored.
 */
package com.velvavo.bailiwick.settings

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Content filters refuse a nameless filter, store an image filter with its tags, and remove it. */
@RunWith(RobolectricTestRunner::class)
class ContentFiltersScreenTest {
    @Test
    fun addThenRemoveAnImageFilter() {
        val screen = Robolectric.buildActivity(ContentFiltersActivity::class.java).setup().get()
        val settings = Settings.of(RuntimeEnvironment.getApplication())

        screen.findViewById<View>(R.id.btn_add_filter)!!.performClick()
        AppDriver.waitUntil { true }
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.txt_filter_tags)!!.setText("spiders")
        // With no name, the positive button leaves this same dialog usable and sets an error on
        // the name field instead of saving.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(screen.getString(R.string.content_filter_name_blank), dialog.findViewById<EditText>(R.id.txt_filter_name)!!.error)

        dialog.findViewById<EditText>(R.id.txt_filter_name)!!.setText("No spider pictures")
        dialog.findViewById<View>(R.id.btn_kind_image)!!.performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val filter = settings.contentFilters.single()
        // Comparing one list checks name, kind and tags together, so a failure shows all three.
        assertEquals(listOf("No spider pictures", AttachmentKind.IMAGE, listOf("spiders")), listOf(filter.name, filter.kind, filter.tags))

        val rows = screen.findViewById<ViewGroup>(R.id.filters_container)!!
        AppDriver.waitUntil { rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        AppDriver.waitUntil { true }
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The neutral button of the row's dialog asks for removal; the positive button of the
        // dialog that follows confirms it.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        AppDriver.waitUntil { true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the stored list and the rows must be empty, so a removal that leaves the screen
        // undrawn still fails.
        AppDriver.waitUntil { settings.contentFilters.isEmpty() && rows.childCount == 0 }
    }
}
