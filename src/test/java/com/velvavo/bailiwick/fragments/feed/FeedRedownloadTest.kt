/*
 * Sets up a contact's post whose photo is not cached. Services are started and gossip sync is
 * awaited. A post by a new contact and its PostFile with cached = false are then inserted in one
 * transaction. The feed must mark the photo as evicted. Tapping the photo asks to fetch it again,
 * and after the confirm, with no peer able to send the blob, the failure toast must appear.
 */
package com.velvavo.bailiwick.fragments.feed

import android.view.View
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Tapping a contact's evicted photo asks for it again; when no one can send it, the feed says so. */
@RunWith(RobolectricTestRunner::class)
class FeedRedownloadTest {
    @Test
    fun anEvictedPhotoNoOneCanSendSaysItFailed() {
        val activity = AppDriver.signUpToFeed()
        AppDriver.runStartedServices()
        // Waits for the GossipService log line so that sync is running before the redownload is
        // asked for.
        AppDriver.waitUntil { ShadowLog.getLogsForTag("GossipService").any { it.msg == "Sync started" } }
        val bob = ContactDriver.addContact("Bob")
        val db = Bailiwick.instance.db
        AppDriver.offMain {
            // The transaction stores the post and its file together, so the feed never sees the
            // post without its photo.
            db.runInTransaction {
                val post = Post(authorId = bob.id, blobHash = ContactDriver.hashOf("A photo for you"),
                    timestamp = System.currentTimeMillis(), text = "A photo for you")
                val id = db.postDao().insert(post)
                // cached = false is what makes the row show the evicted note.
                db.postFileDao().insert(PostFile(id, ContactDriver.hashOf("photo"), "image/jpeg", cached = false))
            }
        }
        AppDriver.waitUntil {
            AppDriver.feedRow(activity, "A photo for you")?.findViewById<View>(R.id.txt_evicted)?.visibility == View.VISIBLE
        }

        AppDriver.feedRow(activity, "A photo for you")!!.findViewById<View>(R.id.container_single_image)!!.performClick()
        AppDriver.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        AppDriver.confirm()
        // The 60 second limit gives the fetch time to give up before the toast is checked.
        AppDriver.waitUntil(60_000) { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.evicted_redownload_failed) }
    }
}
