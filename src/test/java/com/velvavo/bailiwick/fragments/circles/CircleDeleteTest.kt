/*
 * Signs up and makes a Friends circle through the network layer. It then launches again and waits
 * for the feed to show that circle's chip. The circle is deleted from the edit screen reached by a
 * long press on the chip. The last wait checks the store and both chips together.
 */
package com.velvavo.bailiwick.fragments.circles

import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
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
        // The circle is made behind the UI, so a new launch is waited on until its chip appears in
        // the feed.
        val activity = AppDriver.launch().get()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment && AppDriver.feedChip(activity, "Friends") != null }
        AppDriver.feedChip(activity, "Friends")!!.performLongClick()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.editCircleFragment && activity.findViewById<TextView>(R.id.txt_circle_name)?.text?.toString() == "Friends" }

        AppDriver.tap(activity, R.id.btn_menu)
        // The delete item is fired on the popup's menu directly, and AppDriver.confirm answers the
        // confirmation that follows.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.action_delete, 0)
        AppDriver.confirm()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment }
        AppDriver.waitUntil { Circles.stored().map { it.name } == listOf("All") && AppDriver.feedChip(activity, "All") != null && AppDriver.feedChip(activity, "Friends") == null }
    }
}
