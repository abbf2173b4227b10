/*
 * Makes Bob a contact and has him introduce Cara, which must post exactly one notification. The
 * intent behind that notification's tap then starts a new activity, which must land on the
 * introduction detail screen showing Cara.
 */
package com.velvavo.bailiwick.fragments.connect

import android.app.NotificationManager
import android.widget.TextView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A tap on a pending introduction's notification opens that introduction's detail. */
@RunWith(RobolectricTestRunner::class)
class IntroductionNotificationTest {
    @Test
    fun thePendingIntroductionsNotificationOpensItsDetail() {
        val activity = AppDriver.signUpToFeed("Ann")
        val bob = ConnectDriver.contactByTestIntroduction(activity, "Bob")
        ConnectDriver.introducedBy(bob, "Cara")
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // single fails unless exactly one notification is posted. savedIntent is the intent held
        // inside its content PendingIntent.
        val tap = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent

        // Building a new activity with that intent stands for the user's tap on the notification.
        val opened = Robolectric.buildActivity(BailiwickActivity::class.java, tap).setup().get()
        AppDriver.waitUntil {
            AppDriver.destination(opened) == R.id.introductionDetailFragment &&
                opened.findViewById<TextView>(R.id.txt_person_name)?.text == "Cara"
        }
    }
}
