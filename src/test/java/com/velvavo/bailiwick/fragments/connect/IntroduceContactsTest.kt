package com.velvavo.bailiwick.fragments.connect

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import com.velvavo.bailiwick.models.db.Post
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
        val activity = AppDriver.signUpToFeed("Ann")
        AppDriver.runStartedServices()
        val peer = ConnectDriver.connectWithPeer(activity, tmp.root)
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        val cara = ConnectDriver.contactByTestIntroduction(activity, "Cara")
        AppDriver.offMain {
            val db = Bailiwick.instance.db
            val author = db.identityDao().findByOwner(cara.nodeId)!!.id
            db.postDao().insert(Post(authorId = author, blobHash = ContactDriver.hashOf("Hi from Cara"), timestamp = System.currentTimeMillis(), text = "Hi from Cara"))
        }
        ContactDriver.openContact(activity, "Cara")

        AppDriver.tap(activity, R.id.btn_introduce)
        val list = { activity.findViewById<RecyclerView>(R.id.list_contacts) }
        AppDriver.waitUntil { (list()?.getChildAt(0) as? CheckBox)?.text == "Bob" }
        list()!!.getChildAt(0).performClick()
        AppDriver.tap(activity, R.id.btn_send)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contactFragment }
        AppDriver.waitUntil(120_000) { File(tmp.root, "pending").readText().lines().contains("Cara") }
        ConnectDriver.stop(peer, tmp.root)
    }
}
