/*
 * Follows a contact's feed post to their profile, checks the name, post count and post list shown
 * there, then goes on to the contact page.
 */
package com.velvavo.bailiwick.fragments.contact

import android.widget.LinearLayout
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A contact's post in the feed leads to their profile, with their posts, and from there to their contact page. */
@RunWith(RobolectricTestRunner::class)
class ContactProfileTest {
    @Test
    fun theAuthorOfAPostOpensTheirProfileThenTheirContactPage() {
        val activity = AppDriver.signUpToFeed()
        ContactDriver.addContact("Bob", "Hi from Bob")

        ContactDriver.openProfile(activity, "Bob", "Hi from Bob")
        assertEquals("Bob", ContactDriver.text(activity, R.id.txt_name))
        // One stored post, so the singular count string is expected.
        assertEquals(activity.getString(R.string.post_count_one), ContactDriver.text(activity, R.id.txt_post_count))
        val posts = activity.findViewById<LinearLayout>(R.id.list_posts)!!
        // Every child of the post list is read as a TextView, in the order shown.
        assertEquals(listOf("Hi from Bob"), (0 until posts.childCount).map { (posts.getChildAt(it) as TextView).text.toString() })

        AppDriver.tap(activity, R.id.btn_manage_contact)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contactFragment && ContactDriver.text(activity, R.id.txt_contact_name) == "Bob" }
    }
}
