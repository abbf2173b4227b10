package com.velvavo.bailiwick.fragments.contact

import android.app.NotificationManager
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.services.NewPostNotifier
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A tap on a new post's notification opens its author's contact page, whether the app is open or not. */
@RunWith(RobolectricTestRunner::class)
class ContactNotificationTest {
    @Test
    fun aNewPostNotificationOpensTheContact() {
        AppDriver.signUpToFeed()
        val bob = ContactDriver.addContact("Bob")
        val service = Robolectric.buildService(GossipService::class.java).get()
        AppDriver.offMain { NewPostNotifier(Bailiwick.instance.db, service)(ContactDriver.hashOf("Hi from Bob"), "Bob", bob.owner) }
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        val tap = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent

        // The app is open: the tap comes to the running activity.
        val open = AppDriver.launch()
        val first = open.get()
        AppDriver.waitUntil { AppDriver.destination(first) == R.id.contentFragment }
        open.newIntent(tap)
        AppDriver.waitUntil { AppDriver.destination(first) == R.id.contactFragment && ContactDriver.text(first, R.id.txt_contact_name) == "Bob" }

        // The app is closed: the tap starts it.
        val activity = Robolectric.buildActivity(BailiwickActivity::class.java, tap).setup().get()
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contactFragment && ContactDriver.text(activity, R.id.txt_contact_name) == "Bob" }
    }
}
