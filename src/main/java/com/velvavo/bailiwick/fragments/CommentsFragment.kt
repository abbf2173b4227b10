/*
 * Shows a post's thread and a composer for replies. onCreateView builds the adapter from lambdas
 * that read names and mine, and loadComments refills both on the IO dispatcher before it submits
 * the replies. The reply destination comes from the choice made in the dialog (picked) or from the
 * feed filter. showReplyAs resolves it through shownReplyAs into target, and send needs target
 * before it posts. replyingTo picks which post is answered; it is set from a reply's button and
 * cleared after a successful send. binding is nulled in onDestroyView, so each coroutine checks it
 * again once its IO work returns.
 */
package com.velvavo.bailiwick.fragments

import android.app.AlertDialog
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.adapters.CommentAdapter
import com.velvavo.bailiwick.adapters.TagAdapter
import com.velvavo.bailiwick.databinding.FragmentCommentsBinding
import com.velvavo.bailiwick.models.PostTags
import com.velvavo.bailiwick.models.ReplyAs
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.storage.BailiwickNetwork
import com.velvavo.bailiwick.storage.FilterPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A post's thread: the original post, its replies nested by depth, and a composer that replies
 * as the user in public or in one of their circles.
 */
class CommentsFragment : BailiwickFragment() {

    /** The post whose thread this is. */
    val postId: Long get() = requireArguments().getLong(ARG_POST_ID)

    /** The reply being answered, or null to answer the original post. */
    var replyingTo: Post? = null

    /**
     * Null from onDestroyView until the next onCreateView. Coroutines read it after their IO step
     * and stop if it is gone.
     */
    private var binding: FragmentCommentsBinding? = null
    /**
     * The option chosen in the reply-as dialog. It is null until the user chooses, and it is
     * passed to shownReplyAs together with the filter's selection.
     */
    private var picked: ReplyAs? = null
    /**
     * The resolved destination that send posts to. It stays null until showReplyAs first succeeds,
     * and send does nothing while it is null.
     */
    private var target: ReplyAs? = null
    /**
     * Maps identity ids to names. It is filled by loadComments, and both the adapter and the
     * "replying to" line read it, so an unknown id yields empty text.
     */
    private var names: Map<Long, String> = emptyMap()
    /**
     * Ids of the user's own identities, refreshed by loadComments. The adapter uses it to tell
     * which comments are the user's.
     */
    private var mine: Set<Long> = emptySet()
    /**
     * Assigned in onCreateView before any load starts, because loadComments submits to it.
     */
    private lateinit var adapter: CommentAdapter

    /** What the thread shows of its original post. */
    class PostPreview(
        val post: Post,
        val author: Identity,
        val avatar: Bitmap,
        val chips: List<PostTags.Chip>,
        val attribution: List<String>,
        val blurred: Boolean,
        val ownPost: Boolean,
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCommentsBinding.inflate(inflater, container, false)
        this.binding = binding
        /**
         * The lambdas read names and mine each time they run, so they see the maps that
         * loadComments replaces later.
         */
        adapter = CommentAdapter(
            names = { names[it.authorId].orEmpty() },
            isMine = { it.authorId in mine },
            onReply = { post ->
                replyingTo = post
                showReplyAs()
            },
            onEdit = ::editComment,
        )
        binding.listComments.adapter = adapter
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        /**
         * Reloads both the post and the replies. Only loadComments turns the refresh indicator
         * off.
         */
        binding.swipeRefresh.setOnRefreshListener {
            loadOriginalPost()
            loadComments()
        }
        binding.txtReplyingAs.setOnClickListener { chooseReplyAs() }
        binding.btnSendComment.setOnClickListener { send() }
        /**
         * The three loads run as separate coroutines, so they may finish in any order.
         */
        loadOriginalPost()
        loadComments()
        showReplyAs()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its views on the back stack, so the reference is dropped here.
        binding = null
    }

    /** Show the original post, its author and its tags. */
    fun loadOriginalPost() {
        // Settings and filesDir are read on the main thread, while the fragment is attached,
        // because requireContext would throw once it is detached.
        val settings = Settings.of(requireContext())
        val filesDir = requireContext().filesDir.toPath()
        viewLifecycleOwner.lifecycleScope.launch {
            val preview = withContext(Dispatchers.IO) {
                loadPostPreview(postId, filesDir, settings.tagSets, settings.tagSetOverrides, settings.tagSetSubscriptions, resources)
            } ?: return@launch
            val binding = binding ?: return@launch
            binding.setPost(preview.post)
            binding.imgAuthorAvatar.setImageBitmap(preview.avatar)
            binding.txtAuthorName.text = preview.author.name
            binding.txtPostText.text = preview.post.text
            // Blurred text stays hidden behind the notice. Tapping the notice reveals it for this
            // view only and saves nothing.
            binding.txtPostText.isVisible = !preview.blurred
            binding.txtBlurNotice.isVisible = preview.blurred
            binding.txtBlurNotice.setOnClickListener {
                binding.txtPostText.isVisible = true
                binding.txtBlurNotice.isVisible = false
            }
            val openAuthor = View.OnClickListener {
                // The user's own post opens the identity editor. Any other author opens their
                // profile, passed as "identity_id".
                if (preview.ownPost) findNavController().navigate(R.id.action_commentsFragment_to_editIdentityFragment)
                else findNavController().navigate(R.id.action_commentsFragment_to_userProfileFragment, bundleOf("identity_id" to preview.author.id))
            }
            binding.imgAuthorAvatar.setOnClickListener(openAuthor)
            binding.txtAuthorName.setOnClickListener(openAuthor)
            binding.layoutTags.isVisible = preview.chips.isNotEmpty()
            // The tag menu is told whether the post is the user's own, since the tags of the
            // original post go through it.
            binding.listTags.adapter = TagAdapter(requireContext(), preview.chips, OriginalPostTagMenu(this@CommentsFragment, preview.post, preview.ownPost))
            binding.txtTagAttribution.text = preview.attribution.joinToString("\n")
        }
    }

    /** Show the replies, filtered and blurred as the feed would. */
    fun loadComments() {
        val settings = Settings.of(requireContext())
        viewLifecycleOwner.lifecycleScope.launch {
            val (items, blurred) = withContext(Dispatchers.IO) {
                val db = Bailiwick.instance.db
                // Refreshed before the items are submitted, so the names and ownership shown match
                // the new replies.
                names = db.identityDao().all().associate { it.id to it.name }
                mine = bwModel.network.myIdentities.map { it.id }.toSet()
                loadCommentsFiltered(this@CommentsFragment, settings.tagSets, settings.tagSetOverrides, settings.tagSetSubscriptions)
            }
            adapter.submit(items, blurred)
            // Stops the refresh indicator whether or not a swipe started it.
            binding?.swipeRefresh?.isRefreshing = false
        }
    }

    /** Show who the reply goes out as, and where. */
    private fun showReplyAs() {
        // The default destination comes from the feed filter. PUBLIC replies publicly. CIRCLE
        // replies in the selected circle when its id is 0 or more, so an id of -1 gives null. ALL
        // gives null.
        val selected = FilterPreferences(requireContext()).let { prefs ->
            when (prefs.filterMode) {
                FilterPreferences.FilterMode.PUBLIC -> ReplyAs.Public
                FilterPreferences.FilterMode.CIRCLE -> prefs.selectedCircleId.takeIf { it >= 0 }?.let { ReplyAs.InCircle(it) }
                FilterPreferences.FilterMode.ALL -> null
            }
        }
        val filesDir = requireContext().filesDir.toPath()
        viewLifecycleOwner.lifecycleScope.launch {
            val shown = withContext(Dispatchers.IO) {
                // Returns the destination, its label and an avatar, or null. A null result leaves
                // target and the label unchanged.
                shownReplyAs(picked, bwModel.network, resources, filesDir, postId, selected)
            } ?: return@launch
            // target is set even if the view is gone by now.
            target = shown.first
            val binding = binding ?: return@launch
            val to = replyingTo
            // When answering a reply, a second line names that reply's author, using an empty name
            // if the id is unknown.
            binding.txtReplyingAs.text = if (to == null) shown.second
            else shown.second + "\n" + getString(R.string.replying_to, names[to.authorId].orEmpty())
            binding.imgMyAvatar.setImageBitmap(shown.third)
        }
    }

    private fun chooseReplyAs() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Options pair a ReplyAs with its label. The dialog lists the labels in the same
            // order, so which indexes the same entry.
            val options = withContext(Dispatchers.IO) { replyAsOptions(resources, bwModel.network) }
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.reply_as_title)
                .setItems(options.map { it.second }.toTypedArray()) { _, which ->
                    picked = options[which].first
                    // Resolves the destination and label again with the new choice.
                    showReplyAs()
                }
                .show()
        }
    }

    private fun send() {
        val binding = binding ?: return
        // The text is trimmed, so input of only spaces counts as empty. Nothing is sent without a
        // target or with empty text.
        val text = binding.txtCommentInput.text.toString().trim()
        val reply = target ?: return
        if (text.isEmpty()) return
        // Wrapped in a lambda so it can run at once or be handed to the public-post gate.
        val publish = {
            val settings = Settings.of(requireContext())
            viewLifecycleOwner.lifecycleScope.launch {
                val sent = withContext(Dispatchers.IO) { sentReply(this@CommentsFragment, settings, reply, text) }
                if (sent) {
                    // The input is cleared only on success. On failure the typed text stays for
                    // another try.
                    this@CommentsFragment.binding?.txtCommentInput?.text?.clear()
                    // After sending, the composer goes back to answering the original post.
                    replyingTo = null
                    showReplyAs()
                    loadComments()
                }
                Toast.makeText(requireContext(), if (sent) R.string.comment_added else R.string.comment_failed, Toast.LENGTH_SHORT).show()
            }
            Unit
        }
        // Only public replies pass through withPublicPostGate, which is given the action to the
        // identity editor.
        if (reply == ReplyAs.Public) withPublicPostGate(R.id.action_commentsFragment_to_editIdentityFragment, publish)
        else publish()
    }

    private fun editComment(comment: Post) {
        val input = EditText(requireContext()).apply { setText(comment.text) }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.edit_comment_title)
            .setView(input)
            .setPositiveButton(R.string.save) { _, _ ->
                val text = input.text.toString().trim()
                // Blank text is ignored. The dialog still closes and the comment stays unchanged.
                if (text.isEmpty()) return@setPositiveButton
                viewLifecycleOwner.lifecycleScope.launch {
                    val edited = withContext(Dispatchers.IO) { EditCommentEdited(comment, text) }
                    Toast.makeText(requireContext(), if (edited) R.string.comment_edited else R.string.edit_failed, Toast.LENGTH_SHORT).show()
                    // Reloads whether or not the edit succeeded.
                    loadComments()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    companion object {
        const val ARG_POST_ID = "post_id"

        /** Add [post]'s replies to [out], each followed by its own replies, one level deeper. */
        fun collectRepliesRecursively(post: Post, depth: Int, out: MutableList<CommentAdapter.CommentItem>) {
            val db = Bailiwick.instance.db
            // Adds nothing when the author is not found or has no owner, because replies are
            // looked up by owner and post uid.
            val author = db.identityDao().find(post.authorId)?.owner ?: return
            // Each level is sorted by timestamp and walked depth first. For example, P with
            // replies A (t=1) and B (t=2), where A has A1, yields A at depth d, A1 at d+1, then B
            // at d.
            for (reply in db.postDao().replies(author, post.uid).sortedBy { it.timestamp }) {
                out += CommentAdapter.CommentItem(reply, depth)
                collectRepliesRecursively(reply, depth + 1, out)
            }
        }

        /** Who a reply as [reply] comes from, and the line that says so; null when the circle is gone. */
        fun describe(reply: ReplyAs, network: BailiwickNetwork, res: Resources): Pair<Identity, String>? = when (reply) {
            // A public reply always comes from network.me.
            ReplyAs.Public -> network.me.let { it to res.getString(R.string.replying_publicly_as, it.name) }
            is ReplyAs.InCircle -> {
                val circle = network.circles.firstOrNull { it.id == reply.circleId }
                val identity = circle?.let { Bailiwick.instance.db.identityDao().find(it.identityId) }
                // Null when the circle is no longer in network.circles or its identity is not
                // found.
                if (circle == null || identity == null) null
                else identity to res.getString(R.string.replying_as, identity.name, circle.name)
            }
        }
    }
}
