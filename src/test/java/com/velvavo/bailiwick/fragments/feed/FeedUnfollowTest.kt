/*
 * Follows two newly generated node ids through the feed menu, waiting each time for the follow
 * toast. A public post is then stored as if from the first node, and it must show in the feed.
 * Unfollowing that node runs through the Following dialog, a confirm dialog and an unfollowed
 * toast. Afterwards the post must be gone from both the feed and the post table, and Following
 * must list only the second node id. Successive dialogs are told apart by comparing each with the
 * one shown before it.
 */
package com.velvavo.bailiwick.fragments.feed

import android.content.Context
import android.content.ContextWrapper
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.storage.NodeId
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Of two node ids followed from the feed's menu, unfollowing one drops it from Following and takes its public posts off the feed. */
@RunWith(RobolectricTestRunner::class)
class FeedUnfollowTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun unfollowOneOfTwo() {
        val activity = AppDriver.signUpToFeed()
        val (alice, bob) = listOf("alice", "bob").map { nodeId(it) }
        for (other in listOf(alice, bob)) {
            AppDriver.feedMenu(activity, R.id.action_follow)
            AppDriver.dialogField().setText(other.value)
            AppDriver.confirm()
            // Each follow waits for its own done toast before the next one starts.
            AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.follow_done) }
            // Clearing the toasts means the next loop's wait needs a new toast and cannot match
            // this one.
            ShadowToast.reset()
        }
        val db = Bailiwick.instance.db
        AppDriver.offMain {
            // Storing an identity for Alice's node id and a public post by it makes the post hers
            // without any sync.
            val identity = Identity(null, alice, "Alice", null).also { it.id = db.identityDao().insert(it) }
            db.postDao().insert(Post(authorId = identity.id, timestamp = System.currentTimeMillis(), text = "hello", audience = Audience.PUBLIC))
        }
        AppDriver.waitUntil { AppDriver.feedPosts(activity).any { it.text == "hello" } }

        AppDriver.feedMenu(activity, R.id.action_following)
        // Waits until the Following dialog lists both node ids.
        AppDriver.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.listView?.adapter?.count == 2 }
        val following = ShadowAlertDialog.getLatestAlertDialog()
        // The row is picked by its adapter item equalling Alice's node id string, so the order of
        // the list does not matter.
        shadowOf(following).clickOnItem((0 until 2).first { following.listView.adapter.getItem(it) == alice.value })
        // A different latest dialog means the confirm dialog has opened over the list.
        AppDriver.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != following }
        // This dialog is kept so the later wait can tell the next Following dialog apart from it.
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        AppDriver.confirm()
        AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.unfollowed) }

        AppDriver.waitUntil { AppDriver.feedPosts(activity).none { it.text == "hello" } }
        // The unfollow must also delete Alice's post, and since it was the only post, the table
        // ends up empty.
        assertEquals(emptyList<Post>(), AppDriver.offMain { db.postDao().all() })
        AppDriver.feedMenu(activity, R.id.action_following)
        AppDriver.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != confirm }
        val left = ShadowAlertDialog.getLatestAlertDialog().listView.adapter
        // Only Bob's node id may remain in Following.
        assertEquals(listOf(bob.value), (0 until left.count).map { left.getItem(it) })
    }

    /**
     * Creates a keyring in a temporary folder named after the argument and returns only its node
     * id. Each name must be new, because TemporaryFolder.newFolder throws on an existing name.
     */
    private fun nodeId(name: String): NodeId {
        val dir = tmp.newFolder(name)
        val app: Context = RuntimeEnvironment.getApplication()
        return Ed25519Keyring.create(object : ContextWrapper(app) { override fun getFilesDir(): File = dir }).nodeId
    }
}
