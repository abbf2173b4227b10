/*
 * Stores two tagged posts by Bob, then changes his contact page's overrides. It sets a built-in
 * tag set, adds a blurring set of his own through its dialog, and overrides a global picture
 * filter. Feed rows are checked before and after. A second visit checks that each choice was kept.
 */
package com.velvavo.bailiwick.fragments.contact

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.settings.AttachmentKind
import com.velvavo.bailiwick.settings.ContentFilter
import com.velvavo.bailiwick.settings.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * On Bob's page, "Blurred" set to show, a "No spiders" set of his own that blurs, and a spider
 * picture filter set to show change how his posts show in the feed, and are there on reopening.
 * The screen is tall enough for the feed to lay out both of his posts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ContactTagSetsTest {
    @Test
    fun hisOwnTagSetsAndFiltersChangeHisPostsInTheFeed() {
        val activity = AppDriver.signUpToFeed()
        // A global filter on image attachments tagged spiders, set before Bob's posts exist.
        Settings.of(activity).contentFilters = listOf(ContentFilter("No spider pictures", AttachmentKind.IMAGE, listOf("spiders")))
        val bob = ContactDriver.addContact("Bob")
        val db = Bailiwick.instance.db
        AppDriver.offMain {
            db.runInTransaction {
                // Adding i to the timestamp keeps the two posts one millisecond apart, so their
                // order is fixed.
                for ((i, entry) in listOf("Spiders!" to "spiders", "Gory" to "violence").withIndex()) {
                    val (text, tag) = entry
                    val post = Post(authorId = bob.id, blobHash = ContactDriver.hashOf(text), timestamp = System.currentTimeMillis() + i, text = text)
                    post.id = db.postDao().insert(post)
                    // Only the spider post carries an image, so the image filter can apply to it
                    // alone.
                    if (tag == "spiders") db.postFileDao().insert(PostFile(post.id, ContactDriver.hashOf("spider.jpg"), "image/jpeg"))
                    // Bob tags his own posts.
                    db.tagDao().insert(Tag(post.uid, bob.owner, tag, bob.owner, post.timestamp))
                }
            }
        }
        // Before any override, Gory shows a blur notice and Spiders! is filtered.
        AppDriver.waitUntil { shows(activity, "Gory", R.id.txt_blur_notice) && shows(activity, "Spiders!", R.id.txt_filtered) }
        ContactDriver.openContact(activity, "Bob", "Gory")

        // Position 1 of the override spinner is the choice this test expects to see again on
        // reopening.
        override(activity, R.id.container_tag_overrides, "Blurred").setSelection(1)
        AppDriver.tap(activity, R.id.btn_add_own_tag_set)
        AppDriver.waitUntil { true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.txt_set_name)!!.setText("No spiders")
        dialog.findViewById<EditText>(R.id.txt_new_tag)!!.setText("spiders")
        dialog.findViewById<View>(R.id.btn_add_tag)!!.performClick()
        dialog.findViewById<View>(R.id.btn_action_blur)!!.performClick()
        // Saving the dialog stores the set with its one tag, spiders, and the blur action.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        override(activity, R.id.container_filter_overrides, "No spider pictures").setSelection(1)
        // The test waits until the override is stored before it leaves the page.
        AppDriver.waitUntil { Settings.of(activity).contentFilterOverrides.forContact(bob.owner).isNotEmpty() }

        // Two backs undo openContact's path: the contact page, then the profile, back to the feed.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.waitUntil {
            // Gory is now unblurred, and Spiders! is blurred by Bob's own set instead of being
            // filtered.
            !shows(activity, "Gory", R.id.txt_blur_notice) && shows(activity, "Spiders!", R.id.txt_blur_notice) &&
                !shows(activity, "Spiders!", R.id.txt_filtered)
        }
        ContactDriver.openContact(activity, "Bob", "Gory")
        // Reopened, the page must show the choices that were stored.
        assertEquals(1, override(activity, R.id.container_tag_overrides, "Blurred").selectedItemPosition)
        assertEquals(1, override(activity, R.id.container_filter_overrides, "No spider pictures").selectedItemPosition)
        val own = activity.findViewById<LinearLayout>(R.id.container_own_tag_sets)!!.getChildAt(0)
        assertEquals("No spiders", own.findViewById<TextView>(R.id.txt_title)!!.text.toString())
    }

    /** Whether the feed's row of [post] shows the view [id]. */
    private fun shows(activity: BailiwickActivity, post: String, id: Int): Boolean =
        AppDriver.feedRow(activity, post)?.findViewById<View>(id)?.visibility == View.VISIBLE

    /** The contact page's action spinner for the set [name] in [container], once its rows are there. */
    private fun override(activity: BailiwickActivity, container: Int, name: String): Spinner {
        // Both lambdas read the container again on every call, so the wait sees rows that arrive
        // later.
        val rows = { activity.findViewById<LinearLayout>(container)!! }
        val row = { (0 until rows().childCount).map { rows().getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.txt_set_name)?.text == name } }
        AppDriver.waitUntil { row() != null }
        return row()!!.findViewById(R.id.spn_override)!!
    }
}
