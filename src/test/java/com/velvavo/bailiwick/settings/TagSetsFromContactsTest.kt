/*
 * Seeds the database with one contact's shared tag sets, then checks that the Tag sets screen
 * lists that contact with a count. A tap on the row must open the contact in the main activity.
 * The row is written through the shared tag set DAO with JSON from TagSets.toJson. The screen
 * reveals its from-contacts section after loading, so the test waits on that visibility before
 * reading the first row.
 */
package com.velvavo.bailiwick.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import com.velvavo.bailiwick.models.db.SharedTagSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Tag sets lists a contact who shares theirs, with how many, and a tap opens that contact in the app. */
@RunWith(RobolectricTestRunner::class)
class TagSetsFromContactsTest {
    @Test
    fun aContactsSharedSetsAreListedAndOpenTheContact() {
        AppDriver.signUpToFeed()
        val bob = ContactDriver.addContact("Bob")
        val sets = listOf(TagSet("No spiders", TagAction.HIDE, listOf("spiders")), TagSet("Calm", TagAction.BLUR, listOf("news")))
        // The database write runs through AppDriver.offMain rather than on the test's thread.
        AppDriver.offMain {
            val now = System.currentTimeMillis()
            // Stored under SCOPE_GLOBAL, with the same now passed for both time arguments.
            Bailiwick.instance.db.sharedTagSetDao()
                .upsert(SharedTagSet(bob.owner, SharedTagSet.SCOPE_GLOBAL, ContactDriver.hashOf("sets"), TagSets.toJson(sets), now, now))
        }

        val screen = Robolectric.buildActivity(TagSetsActivity::class.java).setup().get()
        AppDriver.waitUntil { screen.findViewById<View>(R.id.section_from_contacts)!!.visibility == View.VISIBLE }
        val row = screen.findViewById<ViewGroup>(R.id.container_from_contacts)!!.getChildAt(0)
        // The expected title comes from the same plural, with quantity 2 and arguments "Bob" and
        // 2, matching the two sets seeded above.
        val title = screen.resources.getQuantityString(R.plurals.tag_sets_from_contact_count, 2, "Bob", 2)
        assertEquals(title, row.findViewById<TextView>(R.id.txt_title)!!.text.toString())

        row.performClick()
        // The intent the tap started is fed into a new BailiwickActivity, which the test builds
        // itself.
        val open = Robolectric.buildActivity(BailiwickActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Waits until navigation lands on contactFragment and the contact name shown is Bob.
        AppDriver.waitUntil { AppDriver.destination(open) == R.id.contactFragment && ContactDriver.text(open, R.id.txt_contact_name) == "Bob" }
    }
}
