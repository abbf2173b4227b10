/*
 * Ann, connected with Bob's separate JVM and with Cara by test introduction, opens Cara's contact
 * page, ticks Bob in the introduce list and sends. The test then waits until Bob's process lists
 * Cara among its pending introductions, and stops that process.
 */
package com.velvavo.bailiwick.fragments.connect

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** From Cara's contact page, Ann introduces Cara to Bob, who runs in another app and gets the introduction. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IntroduceContactsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aContactIsIntroducedToAnother() {
        val (activity, peer) = ConnectDriver.signUpAndConnect(tmp.root)
        ContactDriver.postBy(ConnectDriver.contactByTestIntroduction(activity, "Cara").nodeId, "Hi from Cara")
        ContactDriver.openContact(activity, "Cara")

        AppDriver.tap(activity, R.id.btn_introduce)
        val list = { activity.findViewById<RecyclerView>(R.id.list_contacts) }
        // The first child must be a checkbox reading "Bob" before it is clicked, so the click
        // ticks Bob.
        AppDriver.waitUntil { (list()?.getChildAt(0) as? CheckBox)?.text == "Bob" }
        list()!!.getChildAt(0).performClick()
        AppDriver.tap(activity, R.id.btn_send)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contactFragment }
        // PeerApp rewrites the "pending" file on each poll, one display name per line. The wait
        // allows up to two minutes for the introduction to reach it.
        AppDriver.waitUntil(120_000) { File(tmp.root, "pending").readText().lines().contains("Cara") }
        ConnectDriver.stop(peer, tmp.root)
    }
}
