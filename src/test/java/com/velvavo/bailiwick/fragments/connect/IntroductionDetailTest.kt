/*
 * Makes Bob a contact, has him introduce Cara and Dan, and opens the pending list. Cara is
 * accepted with only the Family circle ticked, so her identity must belong to Family alone. Dan is
 * ignored, and his row must leave the pending list. openDetail opens each one's detail screen and
 * waits until it has loaded before any tap.
 */
package com.velvavo.bailiwick.fragments.connect

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Of two people a contact introduces, one is accepted into the circle picked for them and the other ignored. */
@RunWith(RobolectricTestRunner::class)
class IntroductionDetailTest {
    @Test
    fun oneIntroductionIsAcceptedIntoACircleAndOneIgnored() {
        val activity = AppDriver.signUpToFeed("Ann")
        val bw = Bailiwick.instance
        // Family is created before the introductions, so Cara's detail screen lists it among the
        // circles to pick from.
        val family = AppDriver.offMain { bw.network.createCircle("Family", bw.network.me) }
        val bob = ConnectDriver.contactByTestIntroduction(activity, "Bob")
        ConnectDriver.introducedBy(bob, "Cara", "Dan")
        ConnectDriver.open(activity, R.id.btn_pending, R.id.pendingIntroductionsFragment)

        openDetail(activity, "Cara")
        val circles = activity.findViewById<LinearLayout>(R.id.layout_circles)!!
        // Two checkboxes are expected: Family and the one circle that sign-up leaves.
        AppDriver.waitUntil { circles.childCount == 2 }
        (0 until circles.childCount).map { circles.getChildAt(it) as CheckBox }.forEach { it.isChecked = it.text == "Family" }
        AppDriver.tap(activity, R.id.btn_accept)
        AppDriver.confirm()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.pendingIntroductionsFragment }
        val cara = AppDriver.offMain { bw.db.identityDao().all().single { it.name == "Cara" } }
        // circlesFor must return Family's id alone, for example [family.id], and nothing more.
        assertEquals(listOf(family.id), AppDriver.offMain { bw.db.circleMemberDao().circlesFor(cara.id) })

        openDetail(activity, "Dan")
        AppDriver.tap(activity, R.id.btn_ignore)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.pendingIntroductionsFragment }
        // Returning to the list is not enough; the check passes only once Dan's row is gone from
        // it.
        AppDriver.waitUntil { ConnectDriver.pendingRow(activity, "Dan, introduced by Bob") == null }
    }

    private fun openDetail(activity: BailiwickActivity, name: String) {
        // Pending rows read "<name>, introduced by <contact>", for example "Cara, introduced by
        // Bob".
        AppDriver.waitUntil { ConnectDriver.pendingRow(activity, "$name, introduced by Bob") != null }
        ConnectDriver.pendingRow(activity, "$name, introduced by Bob")!!.performClick()
        AppDriver.waitUntil {
            // Waiting for the right name and an enabled accept button keeps taps from landing
            // before the detail has loaded.
            AppDriver.destination(activity) == R.id.introductionDetailFragment &&
                activity.findViewById<TextView>(R.id.txt_person_name)?.text == name &&
                activity.findViewById<View>(R.id.btn_accept)!!.isEnabled
        }
    }
}
