/*
 * Renames the sign-up circle, then tries to delete it from its edit screen. The toast and the
 * store both show that the delete was refused.
 */
package com.velvavo.bailiwick.fragments.circles

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** The circle of everyone made at sign-up can't be deleted, also once it is renamed. */
@RunWith(RobolectricTestRunner::class)
class CircleEveryoneTest {
    @Test
    fun theRenamedCircleOfEveryoneIsNotDeleted() {
        val (activity, _) = Circles.openList()
        Circles.rename(activity, "All", "Everyone")

        Circles.openEdit(activity, "Everyone")
        AppDriver.tap(activity, R.id.btn_menu)
        // No confirm follows. The refusal toast is read right after the menu action, and the store
        // must hold only the renamed circle.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.action_delete, 0)
        assertEquals(activity.getString(R.string.cannot_delete_everyone), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Everyone"), Circles.stored().map { it.name })
    }
}
