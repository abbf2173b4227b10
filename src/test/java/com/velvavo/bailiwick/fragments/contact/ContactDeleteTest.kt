package com.velvavo.bailiwick.fragments.contact

import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Deleting a contact, once confirmed, removes them and their posts and leaves their page; their
 * profile, gone too, leads back to the feed.
 */
@RunWith(RobolectricTestRunner::class)
class ContactDeleteTest {
    @Test
    fun deleteAContact() {
        val activity = AppDriver.signUpToFeed()
        val bob = ContactDriver.addContact("Bob")
        ContactDriver.openContact(activity, "Bob")
        val db = Bailiwick.instance.db

        AppDriver.tap(activity, R.id.btn_delete)
        AppDriver.confirm()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment }
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.deleted_contact, "Bob")))
        AppDriver.offMain {
            assertEquals(null, db.userDao().findByNodeId(bob.owner))
            assertEquals(emptyList<Any>(), db.postDao().postsFor(bob.id))
        }
    }
}
