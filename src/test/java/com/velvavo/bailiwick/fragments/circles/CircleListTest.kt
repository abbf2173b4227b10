package com.velvavo.bailiwick.fragments.circles

import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The feed's circles button lists my circles with their member counts: at first, All with me. */
@RunWith(RobolectricTestRunner::class)
class CircleListTest {
    @Test
    fun listsTheAllCircle() {
        val (activity, _) = Circles.openList()
        AppDriver.waitUntil {
            Circles.row(activity, R.id.list_circles, R.id.txt_circle_name, "All")
                ?.findViewById<TextView>(R.id.txt_member_count)?.text?.toString() == "1 member"
        }
    }
}
