/*
 * Renders one feed row from a post and author written straight to the database, then drives its
 * reaction picker. Rows are inserted on a worker thread, and the view model and adapter are built
 * from the parts the startup call returns. The test then polls the main looper until the row's
 * off-thread load fills in the author. Clicking like opens a popup window whose thumbs-up view
 * reports a reaction through the adapter's callback.
 */
package com.velvavo.bailiwick.adapters

import android.os.Looper
import android.view.ContextThemeWrapper
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickInit
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.PostBinding
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.viewmodels.BailiwickViewModel
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A feed row over a stored post shows its text and author, and the reaction picker reacts. */
@RunWith(RobolectricTestRunner::class)
class PostAdapterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Handed to the adapter for its row work and cancelled in teardown, so nothing it launched
     * keeps running after the test.
     */
    private val scope = MainScope()

    @After
    fun tearDown() = runBlocking {
        scope.cancel()
        Bailiwick.instance.iroh.shutdown()
        Bailiwick.instance.db.close()
    }

    @Test
    fun rowShowsTextAndAuthorAndThePickerAddsAReaction() {
        val bw = runBlocking(Dispatchers.IO) { BailiwickInit.ensure(app) }
        lateinit var post: Post
        // Room refuses the main thread.
        thread {
            val author = Identity(null, NodeId("a".repeat(52)), "Ann Example", null)
            // Both rows are built with no id and take the one the insert returns, so the post can
            // point at its author and the expected reaction can name the post.
            author.id = bw.db.identityDao().insert(author)
            post = Post(authorId = author.id, timestamp = 1_000L, text = "Hello from the feed")
            post.id = bw.db.postDao().insert(post)
        }.join()

        // Wraps the application in the app's theme so the row layout inflates with its themed
        // attributes.
        val context = ContextThemeWrapper(app, R.style.AppTheme)
        val model = BailiwickViewModel(context, bw.network, bw.iroh, bw.keyring, bw.db)
        val adapter = PostAdapter(context, model, bw.network.getNodeId(), scope, NoActions)
        val added = mutableListOf<Pair<Long, String>>()
        adapter.onReactionAdded = { p, emoji -> added += p.id to emoji }
        adapter.addToEnd(listOf(post))

        val list = ListView(context).apply { this.adapter = adapter }
        // The list only serves as the parent the row inflates against; the binding is read back
        // from the returned view to reach its fields.
        val row = DataBindingUtil.getBinding<PostBinding>(adapter.getView(0, null, list))!!
        // The author arrives once the row's data has loaded off the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        // Polls in 20 ms steps for up to 10 seconds; if the author never arrives the loop just
        // ends and the author assertion below fails.
        while (row.txtAuthor.text.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals("Hello from the feed", row.txtSocialContent.text.toString())
        assertEquals("Ann Example", row.txtAuthor.text.toString())

        row.btnLike.performClick()
        val picker: PopupWindow? = shadowOf(app).latestPopupWindow
        assertNotNull(picker)
        val thumbsUp = picker!!.contentView.findViewById<TextView>(R.id.emoji_thumbsup)!!
        thumbsUp.performClick()
        // Exactly one reaction is expected: this post's id paired with the emoji the thumbs-up
        // view sends.
        assertEquals(listOf(post.id to "\uD83D\uDC4D"), added)
    }

    /**
     * Every callback does nothing, since the test only exercises rendering and reactions.
     */
    private object NoActions : PostAdapter.Actions {
        override fun onEdit(post: Post) = Unit
        override fun onDelete(post: Post) = Unit
        override fun onComment(post: Post) = Unit
        override fun onAddTag(post: Post) = Unit
        override fun onTagClicked(post: Post, tag: String) = Unit
        override fun onAuthor(identity: Identity) = Unit
        override fun onMention(identityId: Long?, username: String) = Unit
        override fun onPhotos(post: Post, photos: List<PostAdapter.PhotoData>, index: Int) = Unit
        override fun onVideo(post: Post, file: PostFile) = Unit
        override fun onRedownload(post: Post, file: PostFile) = Unit
    }
}
