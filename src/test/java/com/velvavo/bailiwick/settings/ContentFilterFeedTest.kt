/*
 * Seeds a contact's post with a JPEG file and a tag, then checks that the feed first shows its row
 * unfiltered. It then stops the feed activity, adds an image filter for that tag through the
 * dialog of ContentFiltersActivity, and restarts the feed. The same feed activity is paused and
 * stopped rather than destroyed, so the same row lookup runs before and after the filter exists.
 */
package com.velvavo.bailiwick.settings

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.fragments.contact.ContactDriver
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.models.db.Tag
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** An image filter on a tag, added while the feed waits behind Settings, keeps back the photo of a contact's post carrying that tag once the feed is back. */
@RunWith(RobolectricTestRunner::class)
class ContentFilterFeedTest {
    @Test
    fun anImageFilterKeepsBackATaggedPhotoInTheFeed() {
        AppDriver.signUpToFeed()
        val bob = ContactDriver.addContact("Bob")
        val db = Bailiwick.instance.db
        AppDriver.offMain {
            // The post, its file and its tag go in one transaction, so the feed never sees the
            // post without its photo or tag. The post's insert returns the id that the file row
            // needs.
            db.runInTransaction {
                val post = Post(authorId = bob.id, blobHash = ContactDriver.hashOf("Spiders!"), timestamp = System.currentTimeMillis(), text = "Spiders!")
                post.id = db.postDao().insert(post)
                db.postFileDao().insert(PostFile(post.id, ContactDriver.hashOf("spider.jpg"), "image/jpeg"))
                db.tagDao().insert(Tag(post.uid, bob.owner, "spiders", bob.owner, post.timestamp))
            }
        }
        val controller = AppDriver.launch()
        val feed = controller.get()
        // Waiting for the marker to be GONE confirms the row was rendered unfiltered before any
        // filter existed.
        AppDriver.waitUntil { AppDriver.feedRow(feed, "Spiders!")?.findViewById<View>(R.id.txt_filtered)?.visibility == View.GONE }

        controller.pause().stop()
        val screen = Robolectric.buildActivity(ContentFiltersActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.btn_add_filter)!!.performClick()
        // A condition that is already true only lets pending work run, so the add dialog gets
        // shown.
        AppDriver.waitUntil { true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.txt_filter_name)!!.setText("No spider pictures")
        dialog.findViewById<EditText>(R.id.txt_filter_tags)!!.setText("spiders")
        dialog.findViewById<View>(R.id.btn_kind_image)!!.performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until Settings holds the filter before restarting the feed, so the restart sees
        // the stored filter.
        AppDriver.waitUntil { Settings.of(screen).contentFilters.isNotEmpty() }

        controller.restart().resume()
        AppDriver.waitUntil {
            AppDriver.feedRow(feed, "Spiders!")?.findViewById<View>(R.id.txt_filtered)?.visibility == View.VISIBLE
        }
    }
}
