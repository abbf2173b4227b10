/*
 * Opens a circle's edit screen and picks the second option in the first tag-set row's spinner. It
 * then waits until the circle's overrides in Settings hold just that set, shown.
 */
package com.velvavo.bailiwick.fragments.circles

import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.settings.OverrideAction
import com.velvavo.bailiwick.settings.Settings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A tag set set to show in one circle is kept as that circle's override. */
@RunWith(RobolectricTestRunner::class)
class CircleTagOverrideTest {
    @Test
    fun showATagSetInACircle() {
        val (activity, circle) = Circles.openList("Friends")
        Circles.openEdit(activity, "Friends")
        val rows = activity.findViewById<LinearLayout>(R.id.container_tag_overrides)!!
        AppDriver.waitUntil { rows.childCount > 0 }
        val row = rows.getChildAt(0)
        val set = row.findViewById<TextView>(R.id.txt_set_name)!!.text.toString()
        // Index 1 is taken to be SHOW. The wait expects a map with one entry, so any other stored
        // override for this circle fails it.
        row.findViewById<Spinner>(R.id.spn_override)!!.setSelection(1)

        AppDriver.waitUntil {
            Settings.of(activity).tagSetOverrides.forCircle(circle!!.id) == mapOf(set to OverrideAction.SHOW)
        }
    }
}
