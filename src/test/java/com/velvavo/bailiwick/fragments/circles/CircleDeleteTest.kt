package com.velvavo.bailiwick.fragments.circles

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import org.robolectric.shadows.ShadowPopupMenu
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A long press on a circle's chip in the feed opens it; deleting it takes it off the store and the feed. */
@RunWith(RobolectricTestRunner::class)
class CircleDeleteTest {
    @Test
    fun deleteACircleFromTheFeed() {
        AppDriver.signUpToFeed()
        val bw = Bailiwick.instance
        AppDriver.offMain { bw.network.createCircle("Friends", bw.network.me) }
        val activity = AppDriver.launch().get()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment && chip(activity, "Friends") != null }
        chip(activity, "Friends")!!.performLongClick()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.editCircleFragment && activity.findViewById<TextView>(R.id.txt_circle_name)?.text?.toString() == "Friends" }

        AppDriver.tap(activity, R.id.btn_menu)
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.action_delete, 0)
        AppDriver.confirm()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment }
        AppDriver.waitUntil { Circles.stored().map { it.name } == listOf("All") && chip(activity, "All") != null && chip(activity, "Friends") == null }
    }

    private fun chip(activity: BailiwickActivity, name: String): TextView? {
        val list = activity.findViewById<RecyclerView>(R.id.list_circles) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) as TextView }.firstOrNull { it.text.toString() == name }
    }
}
