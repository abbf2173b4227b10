/*
 * Makes a Friends circle and stores a contact directly in the database. It adds the contact
 * through the search suggestions, then removes them from the members list. The circle key read
 * before removal must differ afterwards, and the owed-rotation table must drain to empty.
 */
package com.velvavo.bailiwick.fragments.circles

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A contact found by name joins the circle; removing them takes them out and rotates the circle's key. */
@RunWith(RobolectricTestRunner::class)
class CircleMembersTest {
    @Test
    fun addThenRemoveAContact() {
        val (activity, circle) = Circles.openList("Friends")
        val bob = Circles.contact("Bob")
        val bw = Bailiwick.instance
        val id = circle!!.id
        Circles.openEdit(activity, "Friends")

        // A partial, lowercase search must already suggest the contact.
        AppDriver.type(activity, R.id.txt_search, "bo")
        AppDriver.waitUntil { Circles.row(activity, R.id.list_suggestions, R.id.txt_name, "Bob") != null }
        Circles.row(activity, R.id.list_suggestions, R.id.txt_name, "Bob")!!.performClick()
        AppDriver.waitUntil { AppDriver.offMain { bw.db.circleMemberDao().isMember(id, bob.id) } }

        // The key is read after the add has been stored, so the later comparison sees only the
        // change made by the removal.
        val keyBefore = AppDriver.offMain { bw.circleKeys.circleKey(id) }
        AppDriver.waitUntil { Circles.row(activity, R.id.list_members, R.id.txt_name, "Bob") != null }
        Circles.row(activity, R.id.list_members, R.id.txt_name, "Bob")!!.findViewById<android.view.View>(R.id.btn_remove)!!.performClick()
        AppDriver.confirm()
        AppDriver.waitUntil { !AppDriver.offMain { bw.circleKeys.circleKey(id) }.contentEquals(keyBefore) }
        // Membership is checked only after no owed rotation remains.
        AppDriver.waitUntil { AppDriver.offMain { bw.db.owedRotationDao().all() }.isEmpty() }
        assertFalse(AppDriver.offMain { bw.db.circleMemberDao().isMember(id, bob.id) })
        AppDriver.waitUntil { Circles.row(activity, R.id.list_members, R.id.txt_name, "Bob") == null }
    }
}
