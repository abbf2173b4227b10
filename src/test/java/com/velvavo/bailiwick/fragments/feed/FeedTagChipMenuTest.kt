/*
 * Posts with a tag typed into the composer, then clicks the tag chip on the post's feed row. The
 * menu dialog is recognised by its container_global view, and its title must equal the chip text.
 * Clicking the first row in that container must add the tag to the hidden tag set in Settings.
 */
package com.velvavo.bailiwick.fragments.feed

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.settings.TagSets
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A tap on a feed post's tag chip opens the tag-chip menu; switching on a set's row puts the tag in that set. */
@RunWith(RobolectricTestRunner::class)
class FeedTagChipMenuTest {
    @Test
    fun aTagChipOpensItsMenuAndTheChoiceActs() {
        val activity = AppDriver.signUpToFeed()
        AppDriver.type(activity, R.id.txt_tags, "cats")
        AppDriver.post(activity, "Root")
        // The lambda looks up the row's tag list afresh on each call, so polls still work after
        // the list redraws.
        val tags = { AppDriver.feedRow(activity, "Root")?.findViewById<RecyclerView>(R.id.list_tags) }
        AppDriver.waitUntil { tags()?.childCount == 1 }

        tags()!!.getChildAt(0).performClick()
        AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.container_global) != null }
        val menu = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.tag_chip, "cats"), shadowOf(menu).title.toString())
        // The first row of the global container is the one whose click the final check expects to
        // put the tag in the hidden set.
        menu.findViewById<LinearLayout>(R.id.container_global)!!.getChildAt(0).performClick()
        // Polls the stored tag sets until the set named HIDDEN_NAME lists cats.
        AppDriver.waitUntil { "cats" in Settings.of(activity).tagSets.first { it.name == TagSets.HIDDEN_NAME }.tags }
    }
}
