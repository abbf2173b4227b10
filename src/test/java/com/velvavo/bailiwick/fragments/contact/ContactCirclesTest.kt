/*
 * Puts a contact and two circles straight into the database. It then works the contact page's
 * circle dropdown and remove button, checking after each step both the rows shown and the
 * memberships stored.
 */
package com.velvavo.bailiwick.fragments.contact

import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.CircleMember
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A contact in Friends is added to Work from the dropdown, then taken out of Friends. */
@RunWith(RobolectricTestRunner::class)
class ContactCirclesTest {
    @Test
    fun moveAContactBetweenCircles() {
        val activity = AppDriver.signUpToFeed()
        val bob = ContactDriver.addContact("Bob")
        val bw = Bailiwick.instance
        // Done off the main thread because it touches the database; at the start Bob belongs to
        // Friends only.
        val (friends, work) = AppDriver.offMain {
            val me = bw.network.me
            val friends = bw.network.createCircle("Friends", me)
            bw.db.circleMemberDao().insert(CircleMember(friends.id, bob.id))
            friends to bw.network.createCircle("Work", me)
        }
        ContactDriver.openContact(activity, "Bob")
        AppDriver.waitUntil { shownCircles(activity) == listOf("Friends") }

        val dropdown = activity.findViewById<Spinner>(R.id.dropdown_add_circle)!!
        // Finds Work by its label, so the test does not depend on where it sits in the adapter.
        val index = (0 until dropdown.adapter.count).first { dropdown.adapter.getItem(it) == "Work" }
        dropdown.setSelection(index)
        AppDriver.waitUntil { shownCircles(activity) == listOf("Friends", "Work") }
        // Compared as sets, because the order circlesFor returns is not part of the check.
        AppDriver.waitUntil { AppDriver.offMain { bw.db.circleMemberDao().circlesFor(bob.id) }.toSet() == setOf(friends.id, work.id) }

        val list = activity.findViewById<LinearLayout>(R.id.list_circles)!!
        // Row 0 is Friends, since the list just shown was Friends then Work.
        list.getChildAt(0).findViewById<View>(R.id.btn_remove)!!.performClick()
        AppDriver.waitUntil { shownCircles(activity) == listOf("Work") }
        AppDriver.waitUntil { AppDriver.offMain { bw.db.circleMemberDao().circlesFor(bob.id) } == listOf(work.id) }
    }

    /**
     * Returns empty while the list is absent, so callers' waits keep retrying until the page has
     * drawn it.
     */
    private fun shownCircles(activity: com.velvavo.bailiwick.BailiwickActivity): List<String> {
        val list = activity.findViewById<LinearLayout>(R.id.list_circles) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txt_circle_name)!!.text.toString() }
    }
}
