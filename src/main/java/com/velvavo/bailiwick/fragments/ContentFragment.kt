/*
 * Runs the main feed screen: a filter bar choosing all posts, one circle, public posts or one
 * person; a composer for new posts and for edits of own posts, with photos, videos, tags and
 * mentions; an outbox of pending posts; and the post list. Posts arrive through bwModel.postsLive
 * and go to applyFilters, which runs filterPosts on IO under LatestOnly, so only the newest pass
 * reaches the adapter. Filter state lives in filterByCircleId, publicOnly and filterUserId, and
 * refilter redraws the label, avatar and list after each change. Composer state lives in
 * selectedPhotos, selectedVideos and composer, and updatePostButton is called after changes to
 * them so the post button follows.
 */
package com.velvavo.bailiwick.fragments

import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.adapters.CircleFilterAdapter
import com.velvavo.bailiwick.adapters.MentionSuggestionsAdapter
import com.velvavo.bailiwick.adapters.PostAdapter
import com.velvavo.bailiwick.adapters.TagSuggestionAdapter
import com.velvavo.bailiwick.databinding.FragmentContentBinding
import com.velvavo.bailiwick.models.ComposerAttachment
import com.velvavo.bailiwick.models.ComposerDraft
import com.velvavo.bailiwick.models.ComposerPhotos
import com.velvavo.bailiwick.models.ComposerSession
import com.velvavo.bailiwick.models.FeedCircleFilter
import com.velvavo.bailiwick.models.MediaTypes
import com.velvavo.bailiwick.models.PendingPostStatus
import com.velvavo.bailiwick.models.PickedPhoto
import com.velvavo.bailiwick.models.RedownloadPrompt
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.services.PendingSources
import com.velvavo.bailiwick.services.TranscodeOwner
import com.velvavo.bailiwick.services.TranscodeService
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.settings.SettingsActivity
import com.velvavo.bailiwick.settings.TagChipMenuDialog
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.FilterPreferences
import com.velvavo.bailiwick.update.LatestRelease
import com.velvavo.bailiwick.update.UpdateChecks
import com.velvavo.bailiwick.util.AvatarLoader
import com.velvavo.bailiwick.util.LatestOnly
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.PendingPostText
import com.velvavo.bailiwick.util.PhotoPicker
import com.velvavo.bailiwick.util.PickedVideo
import com.velvavo.bailiwick.workers.OwnVideos
import com.velvavo.bailiwick.workers.PendingPostPublisher
import com.velvavo.bailiwick.workers.PostRemover
import com.velvavo.bailiwick.workers.StoredVideo
import java.text.DateFormat
import java.util.Optional
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The feed: the filter bar (circles, people, public), the composer, the outbox of pending posts
 * and the list of posts. Its parts are the extension functions and actions beside it.
 */
class ContentFragment : BailiwickFragment(), PostAdapter.Actions {

    /**
     * Null outside the view's lifetime. Callers check it and return early rather than assume it is
     * set.
     */
    var _binding: FragmentContentBinding? = null
    /**
     * Emptied in onDestroyView, so a filter result or deletion that arrives late finds no adapter
     * and does nothing.
     */
    var adapter: Optional<PostAdapter> = Optional.empty()
    /**
     * Set in onCreateView; any use before that throws.
     */
    lateinit var filterPrefs: FilterPreferences

    /** The circle the feed is narrowed to, or null for all. */
    var filterByCircleId: Long? = null
    private var publicOnly = false
    /**
     * Set only by filterPostsByUser, which leaves the circle or public filter as it is. Picking a
     * circle or public clears it. Unlike the other two, it is not saved to FilterPreferences.
     */
    private var filterUserId: Long? = null

    var currentMentionStart = -1
    /**
     * Filled once from bwModel.users on IO, and assigned on the main thread.
     */
    var allUsernames: List<String> = emptyList()
    var mentionSuggestionsAdapter: MentionSuggestionsAdapter? = null

    val photoPicker = PhotoPicker()
    /**
     * pick reports false when a photo is not added; the picker callback shows that as already
     * attached.
     */
    val selectedPhotos = ComposerPhotos(ComposerPhotoToHash())
    val selectedVideos = mutableListOf<ComposerAttachment<PickedVideo>>()
    val composer = ComposerSession<Post, ComposerPhoto, ComposerAttachment<PickedVideo>>()
    /**
     * While true, the post button stays disabled. sendPost sets it before handing the post over.
     */
    var postSending = false

    private val latestRelease = MutableLiveData<LatestRelease?>()
    /**
     * Filled by reloadCircles, and by displayAvatar when it is still empty and the feed is not
     * public.
     */
    private var circles: List<Circle> = emptyList()

    /** The filter pass on the newest posts; an older pass still running is dropped. */
    private val filtering = LatestOnly()

    /** A photo in the composer: what is shown, and what will be stored. */
    class ComposerPhoto(val bitmap: Bitmap, val attachment: ComposerAttachment<PickedPhoto>)

    /** The gallery, offering photos and videos ([MediaTypes.PICKABLE]). */
    private val pickImage = registerForActivityResult(object : ActivityResultContracts.GetContent() {
        override fun createIntent(context: Context, input: String) =
            super.createIntent(context, input).putExtra(Intent.EXTRA_MIME_TYPES, MediaTypes.PICKABLE)
    }) { uri ->
        uri ?: return@registerForActivityResult
        // A result arriving while the fragment is detached is dropped.
        val context = context ?: return@registerForActivityResult
        // The type may be null; isVideo decides from it either way.
        val type = context.contentResolver.getType(uri)
        if (MediaTypes.isVideo(type)) {
            viewLifecycleOwner.lifecycleScope.launch {
                // The video is read on IO, then prepared on the main thread with the same context.
                prepareVideo(withContext(Dispatchers.IO) { PickedVideo.read(context, uri, type) }, context)
            }
            return@registerForActivityResult
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                // The result is null when the stream cannot be opened or the bytes do not decode;
                // the coroutine then ends without a message.
                context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
            } ?: return@launch
            val added = selectedPhotos.pick { addComposerPhoto(bitmap) }
            if (!added) Toast.makeText(context, R.string.photo_already_attached, Toast.LENGTH_SHORT).show()
            // Previews and the post button are refreshed whether or not the photo was added.
            updatePhotoPreview()
            updatePostButton()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentContentBinding.inflate(inflater, container, false)
        _binding = binding
        filterPrefs = FilterPreferences(requireContext())
        publicOnly = filterPrefs.filterMode == FilterPreferences.FilterMode.PUBLIC
        // A circle filter is restored only in CIRCLE mode with a stored id of 0 or more.
        // filterByCircle stores -1 for none.
        filterByCircleId = filterPrefs.selectedCircleId.takeIf {
            filterPrefs.filterMode == FilterPreferences.FilterMode.CIRCLE && it >= 0
        }

        // Uses the view's scope, so the adapter's work ends with the view.
        val postAdapter = PostAdapter(
            requireContext(), bwModel, bwModel.network.nodeId, viewLifecycleOwner.lifecycleScope, this,
        )
        // Settings and the current viewing choice are read on the main thread at the tap; the
        // reaction is published on IO.
        postAdapter.onReactionAdded = { post, emoji ->
            val settings = Settings.of(requireContext())
            val viewing = filterPrefs.viewing
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                publishReaction(post, post.uid, emoji, settings, viewing)
            }
        }
        postAdapter.onReactionRemoved = { post, emoji ->
            val settings = Settings.of(requireContext())
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                publishReactionRemoval(post, post.uid, emoji, settings)
            }
        }
        // Removing a tag from a post asks for confirmation first.
        postAdapter.onTagRemoved = { post, name -> confirmWithdrawTag(post, name) }
        adapter = Optional.of(postAdapter)
        binding.listContent.adapter = postAdapter

        // All three observers are bound to the view's lifecycle, so they stop when the view is
        // destroyed and are added again with the next view.
        bwModel.postsLive.observe(viewLifecycleOwner, PostsUpdatedObserver(this))
        bwModel.reactionsOrTagsChanged.observe(viewLifecycleOwner, TagsUpdatedObserver(this))
        latestRelease.observe(viewLifecycleOwner, ObserverFunctionAdapter(ObserveUpdatesAction(binding, this)))

        setUpHeader(binding)
        setUpComposer(binding)
        // Loads circles and then refilters, which is what first fills the list.
        reloadCircles()
        observeCircleResults()
        showNotices(binding)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Tag sets and content filters changed in the settings screens apply on return.
        ApplyFiltersAction(this)()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        adapter = Optional.empty()
    }

    private fun setUpHeader(binding: FragmentContentBinding) {
        binding.btnRefresh.setOnClickListener {
            // Republishes only when the gossip service is running, then reruns the filters on the
            // posts already held.
            GossipService.instance?.publishManifest()
            bwModel.postsLive.value?.let { applyFilters(it) }
        }
        binding.btnOverflow.setOnClickListener { anchor ->
            PopupMenu(requireContext(), anchor).apply {
                menuInflater.inflate(R.menu.menu_feed, menu)
                setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.action_follow -> FollowDialogs.showFollow(this@ContentFragment)
                        R.id.action_following -> FollowDialogs.showFollowing(this@ContentFragment)
                        R.id.action_settings -> startActivity(Intent(requireContext(), SettingsActivity::class.java))
                    }
                    // Returns true for every item, including ones no branch handles.
                    true
                }
            }.show()
        }
        binding.listCircles.adapter = CircleFilterAdapter(
            requireContext(), CircleFilterSelected(this), PublicFilterChanged(this), CircleEditRequested(this),
        )
        binding.btnCircles.setOnClickListener {
            findNavController().navigate(R.id.action_contentFragment_to_circlesFragment)
        }
        binding.btnAddCircle.setOnClickListener {
            findNavController().navigate(R.id.action_contentFragment_to_createCircleFragment)
        }
        binding.btnAddSubscription.setOnClickListener {
            findNavController().navigate(R.id.action_contentFragment_to_connectFragment)
        }
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { displayUserAvatars(binding) }
    }

    private fun setUpComposer(binding: FragmentContentBinding) {
        val suggestions = MentionSuggestionsAdapter { name -> insertMention(binding, name) }
        mentionSuggestionsAdapter = suggestions
        binding.listMentionSuggestions.adapter = suggestions
        binding.txtPostText.addTextChangedListener(MentionTextWatcher(binding, this))
        binding.txtPostText.doAfterTextChanged { updatePostButton() }
        binding.txtTags.setAdapter(TagSuggestionAdapter(requireContext()) { query ->
            bwModel.db.tagDao().suggestTags(query, TAG_SUGGESTIONS)
        })
        // Tags are entered as a comma-separated list.
        binding.txtTags.setTokenizer(android.widget.MultiAutoCompleteTextView.CommaTokenizer())
        binding.btnAddImage.setOnClickListener {
            // Attaching is refused while an edit is being saved.
            if (composer.canAttach) pickImage.launch("*/*")
            else Toast.makeText(requireContext(), R.string.edit_saving_wait, Toast.LENGTH_SHORT).show()
        }
        binding.btnAddTag.setOnClickListener { binding.txtTags.requestFocus() }
        binding.btnPost.setOnClickListener { onPostClicked(binding) }
        binding.btnCancelEdit.setOnClickListener { leaveEdit(binding) }
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val names = bwModel.users.map { it.name }
            withContext(Dispatchers.Main) { allUsernames = names }
        }
        // The outbox redraws whenever any pending post changes.
        bwModel.db.pendingPostDao().allLive().observe(viewLifecycleOwner) { showPendingPosts() }
        binding.btnCancelTranscode.setOnClickListener { TranscodeService.cancel(requireContext()) }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects transcode state for as long as the view lives.
            TranscodeService.tracker.state.collect(TranscodeStateCollector(this@ContentFragment))
        }
        // Sets the empty composer's previews and button state once at start.
        updatePhotoPreview()
        updatePostButton()
    }

    private fun insertMention(binding: FragmentContentBinding, name: String) {
        val text = binding.txtPostText.text
        // Without a mention start, nothing is inserted.
        val start = currentMentionStart.takeIf { it >= 0 } ?: return
        // end is never before start. For example, with text "hi @al", start 3 and the cursor at 6,
        // "@al" becomes "@alice ".
        val end = binding.txtPostText.selectionStart.coerceAtLeast(start)
        text.replace(start, end, "@$name ")
        binding.listMentionSuggestions.isVisible = false
    }

    private fun showNotices(binding: FragmentContentBinding) {
        val context = requireContext()
        viewLifecycleOwner.lifecycleScope.launch {
            // The update check, the disk warning and the lost-post notices run one after another
            // in this coroutine.
            latestRelease.value = withContext(Dispatchers.IO) { UpdateChecks.available(context) }
            binding.txtDiskWarning.isVisible = withContext(Dispatchers.IO) { diskWarningCheck(context) }
            val dao = bwModel.db.lostPostNoticeDao()
            val notices = loadLostPostNotices(dao)
            if (notices.isNotEmpty()) {
                val message = LostPostNoticeMessage(this@ContentFragment, DateFormat.getDateInstance())
                AlertDialog.Builder(context)
                    .setMessage(notices.joinToString("\n\n") { message(it) })
                    .setPositiveButton(R.string.ok, null)
                    .show()
                // Shown notices are deleted once the dialog is up, so each notice appears only
                // once.
                deleteShownNotices(dao, notices.map { it.id })
            }
        }
    }

    /** Narrow [posts] by the filters on screen and show what is left. */
    fun applyFilters(posts: List<Post>) {
        // Filter state and settings are snapshotted on the main thread, so later changes do not
        // alter this pass; a later pass replaces it through LatestOnly.
        val settings = Settings.of(requireContext())
        val circleId = filterByCircleId
        val public = publicOnly
        val userId = filterUserId
        filtering.launch(viewLifecycleOwner.lifecycleScope, {
            withContext(Dispatchers.IO) {
                filterPosts(
                    posts.filter { it.parentUid == null },
                    FeedCircleFilter.liveCircleId(circleId, loadCircles()),
                    public,
                    userId,
                    settings.tagSets,
                    settings.tagSetOverrides,
                    settings.contentFilters,
                    settings.contentFilterOverrides,
                    settings.tagSetSubscriptions,
                )
            }
        }) { result -> adapter.ifPresent { applyVisible(it, result) } }
    }

    fun filterByCircle(circle: Circle?) {
        filterByCircleId = circle?.id
        publicOnly = false
        filterUserId = null
        filterPrefs.filterMode = if (circle == null) FilterPreferences.FilterMode.ALL else FilterPreferences.FilterMode.CIRCLE
        // -1 stands for no circle; onCreateView ignores any value below 0.
        filterPrefs.selectedCircleId = circle?.id ?: -1L
        refilter()
    }

    fun filterByPublic(public: Boolean) {
        publicOnly = public
        filterByCircleId = null
        filterUserId = null
        // Turning public off returns to ALL. The stored circle id is left as it was, and ALL mode
        // ignores it.
        filterPrefs.filterMode = if (public) FilterPreferences.FilterMode.PUBLIC else FilterPreferences.FilterMode.ALL
        refilter()
    }

    fun filterPostsByUser(identity: Identity) {
        // Tapping the person already filtered clears the filter. For example, with filterUserId 5,
        // identity 5 gives null and identity 7 gives 7.
        filterUserId = identity.id.takeIf { it != filterUserId }
        refilter()
    }

    private fun refilter() {
        val binding = _binding ?: return
        // The label follows the first match: person, then public, then circle, then all.
        binding.txtFilterLabel.text = when {
            filterUserId != null -> getString(R.string.filter_by_person)
            publicOnly -> getString(R.string.public_filter)
            filterByCircleId != null -> getString(R.string.filter_by_circle)
            else -> getString(R.string.filter_all)
        }
        (binding.listCircles.adapter as? CircleFilterAdapter)?.select(filterByCircleId, publicOnly)
        displayAvatar(binding)
        bwModel.postsLive.value?.let { applyFilters(it) }
    }

    fun reloadCircles() {
        viewLifecycleOwner.lifecycleScope.launch {
            circles = withContext(Dispatchers.IO) { loadCircles() }
            // The view may be gone by the time the load returns.
            val binding = _binding ?: return@launch
            (binding.listCircles.adapter as? CircleFilterAdapter)?.submit(circles)
            refilter()
        }
    }

    /** What the circle screens opened from here hand back: a new, changed or deleted circle. */
    private fun observeCircleResults() {
        // Without a current back-stack entry, no results are observed.
        val handle = findNavController().currentBackStackEntry?.savedStateHandle ?: return
        handle.getLiveData<Long?>(CreateCircleFragment.RESULT_CIRCLE_ID).observe(viewLifecycleOwner) {
            // Removed once handled, so the same result is not delivered again when the view is
            // rebuilt.
            handle.remove<Any>(CreateCircleFragment.RESULT_CIRCLE_ID)
            reloadCircles()
        }
        handle.getLiveData<Long?>("edit_circle_result_id")
            .observe(viewLifecycleOwner, ObserverFunctionAdapter(EditCircleSaved(handle, this)))
        handle.getLiveData<Boolean?>("edit_circle_deleted")
            .observe(viewLifecycleOwner, ObserverFunctionAdapter(EditCircleDeleted(handle, this)))
    }

    fun navigateToEditCircle(circleId: Long) {
        findNavController().navigate(R.id.action_contentFragment_to_editCircleFragment, bundleOf("circle_id" to circleId))
    }

    /** The circle a new post goes to: the one the feed is narrowed to, else the first. */
    fun postingCircle(): Circle =
        circles.firstOrNull { it.id == filterByCircleId } ?: circles.first()

    /** Show who a new post comes from, and to whom it goes. */
    fun displayAvatar(binding: FragmentContentBinding) {
        // These values are read on the main thread before the IO work starts.
        val public = publicOnly
        val channelOn = Settings.of(requireContext()).publicChannelEnabled
        val filesDir = requireContext().filesDir.toPath()
        viewLifecycleOwner.lifecycleScope.launch {
            val shown = withContext(Dispatchers.IO) {
                // Circles are loaded only when they are needed for a non-public post and not yet
                // known.
                if (!public && circles.isEmpty()) circles = loadCircles()
                displayAvatarTask(public, this@ContentFragment, channelOn, filesDir)
            } ?: return@launch
            binding.imgMyAvatar.setImageBitmap(shown.first)
            // The third value serves as both the avatar's description and the text field's hint.
            binding.imgMyAvatar.contentDescription = shown.third
            binding.txtPostText.hint = shown.third
            binding.btnPost.setText(if (public) R.string.post_publicly_button else R.string.post_button)
        }
    }

    fun updatePhotoPreview() {
        val binding = _binding ?: return
        val photos = selectedPhotos.items
        binding.listPhotoPreviews.isVisible = photos.isNotEmpty()
        // A new adapter is built each time. Its remove callback removes that index, then redraws
        // the previews and the post button.
        binding.listPhotoPreviews.adapter = PhotoPreviewAdapter(photos) { index ->
            selectedPhotos.removeAt(index)
            updatePhotoPreview()
            updatePostButton()
        }
    }

    fun updateVideoPreview() {
        val binding = _binding ?: return
        binding.listVideoPreviews.removeAllViews()
        // The warning shows when any picked video is marked slow to share.
        binding.txtVideoWarning.isVisible = selectedVideos.any { (it as? ComposerAttachment.Picked)?.item?.slowToShare == true }
        selectedVideos.forEachIndexed { index, video ->
            val row = layoutInflater.inflate(R.layout.item_video_placeholder, binding.listVideoPreviews, false)
            // The index is captured when the rows are built. That stays valid because each removal
            // rebuilds every row.
            row.setOnClickListener {
                selectedVideos.removeAt(index)
                updateVideoPreview()
                updatePostButton()
            }
            binding.listVideoPreviews.addView(row)
        }
    }

    /** Posting is offered once there is something to send and nothing is still on its way. */
    fun updatePostButton() {
        val binding = _binding ?: return
        val hasContent = binding.txtPostText.text.isNotBlank() || !selectedPhotos.isEmpty || selectedVideos.isNotEmpty()
        // Disabled while nothing is entered, while a post is sending, while a photo is being
        // prepared, or while an edit is being saved.
        binding.btnPost.isEnabled = hasContent && !postSending && !selectedPhotos.isPreparing && !composer.editSaving
        binding.btnCancelEdit.isVisible = composer.editing != null
    }

    private fun onPostClicked(binding: FragmentContentBinding) {
        // During an edit, the button saves the edit instead of posting.
        composer.editing?.let { return saveEdit(binding, it) }
        // Public posts pass through withPublicPostGate, which is given the edit-identity
        // destination.
        if (publicOnly) withPublicPostGate(R.id.action_contentFragment_to_editIdentityFragment) { sendPost(binding) }
        else sendPost(binding)
    }

    private fun sendPost(binding: FragmentContentBinding) {
        val text = binding.txtPostText.text.toString().trim()
        val tagInput = binding.txtTags.text.toString()
        val sentPhotos = selectedPhotos.items
        val picked = selectedVideos.toList()
        // With no text, photos or videos, nothing is sent.
        if (text.isEmpty() && sentPhotos.isEmpty() && picked.isEmpty()) return
        postSending = true
        updatePostButton()
        // The text and tag fields are cleared on the main thread before the post is submitted.
        binding.txtPostText.text.clear()
        binding.txtTags.text.clear()
        val appContext = requireContext().applicationContext
        val resolver = appContext.contentResolver
        // Only Picked attachments are turned into items; the full lists are also passed on.
        val photos = sentPhotos.mapNotNull { (it.attachment as? ComposerAttachment.Picked)?.item }
        val videos = picked.mapNotNull { (it as? ComposerAttachment.Picked)?.item }
        // The transcode tracker's hand-over is taken before the submit coroutine starts.
        val handedOver = TranscodeService.tracker.handOver()
        viewLifecycleOwner.lifecycleScope.launch {
            submitPostTask(handedOver, appContext, sentPhotos, picked, photos, videos, resolver, publicOnly, text, tagInput)
        }
    }

    override fun onEdit(post: Post) {
        val binding = _binding ?: return
        // A new edit cannot start while the current one cannot be left.
        if (!composer.canLeaveEdit) return
        viewLifecycleOwner.lifecycleScope.launch {
            val (photos, videos) = loadEditAttachments(post)
            // The current draft is passed in, so stopping the edit can restore it; switch.shown is
            // what the composer now holds.
            val switch = composer.startEditing(post, currentDraft(binding), post.text.orEmpty(), photos, videos)
            showDraft(binding, switch.shown)
            Toast.makeText(requireContext(), R.string.editing_post, Toast.LENGTH_SHORT).show()
        }
    }

    private fun leaveEdit(binding: FragmentContentBinding) {
        if (!composer.canLeaveEdit) return
        // Stopping the edit brings back the draft saved when it started.
        showDraft(binding, composer.stopEditing(currentDraft(binding)).shown)
    }

    private fun currentDraft(binding: FragmentContentBinding) = ComposerDraft(
        binding.txtPostText.text.toString(), binding.txtTags.text.toString(), selectedPhotos.items, selectedVideos.toList(),
    )

    private fun showDraft(binding: FragmentContentBinding, draft: ComposerDraft<ComposerPhoto, ComposerAttachment<PickedVideo>>) {
        binding.txtPostText.setText(draft.text)
        binding.txtTags.setText(draft.tags)
        // Photos, videos, text and tags are all replaced together, and then every preview and the
        // post button are refreshed.
        selectedPhotos.replaceWith(draft.photos)
        selectedVideos.clear()
        selectedVideos.addAll(draft.videos)
        updatePhotoPreview()
        updateVideoPreview()
        updatePostButton()
    }

    private fun saveEdit(binding: FragmentContentBinding, post: Post) {
        val text = binding.txtPostText.text.toString().trim()
        val photos = selectedPhotos.items.map { it.attachment }
        val videos = selectedVideos.toList()
        // A counter that the edit attempt can fill.
        val notStored = Ref.IntRef()
        val bw = Bailiwick.instance
        val attempt = PostEditAttempt(
            photos, videos, notStored, post, this, requireContext().contentResolver,
            remover(), bw, text,
        )
        // Marks the save as started, which blocks attaching and posting until editSaveEnded.
        composer.editSaveStarted()
        updatePostButton()
        viewLifecycleOwner.lifecycleScope.launch {
            val edited = withContext(Dispatchers.IO) { attempt.run() }
            // Ended before the result is checked, so both success and failure unblock the
            // composer.
            composer.editSaveEnded()
            if (edited) {
                Toast.makeText(requireContext(), R.string.post_edited, Toast.LENGTH_SHORT).show()
                // The view may have gone while saving; the composer returns to the draft kept
                // before the edit.
                _binding?.let { showDraft(it, composer.stopEditing(currentDraft(it)).shown) }
            } else {
                Toast.makeText(requireContext(), R.string.edit_failed, Toast.LENGTH_SHORT).show()
                updatePostButton()
            }
        }
    }

    override fun onDelete(post: Post) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.delete_post_title)
            .setMessage(R.string.delete_post_confirm)
            .setPositiveButton(R.string.delete) { _, _ ->
                val remover = remover()
                viewLifecycleOwner.lifecycleScope.launch {
                    withContext(Dispatchers.IO) { performDeletePost(post, remover) }
                    adapter.ifPresent(RemovePostAction(post))
                    Toast.makeText(requireContext(), R.string.post_deleted, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onAddTag(post: Post) {
        // The layout's root is cast to EditText, so it must be one.
        val input = layoutInflater.inflate(R.layout.dialog_add_tag, null) as EditText
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.add_tag)
            .setView(input)
            .setPositiveButton(R.string.done) { _, _ ->
                val tagger = postTagger()
                viewLifecycleOwner.lifecycleScope.launch {
                    // The list is refiltered only when reportTagged returns true.
                    if (reportTagged(post, tagger.tag(post, input.text.toString()))) {
                        bwModel.postsLive.value?.let { applyFilters(it) }
                    }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun confirmWithdrawTag(post: Post, name: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.remove_tag_title)
            .setMessage(getString(R.string.remove_tag_confirm, name))
            .setPositiveButton(R.string.remove) { _, _ ->
                val settings = Settings.of(requireContext())
                viewLifecycleOwner.lifecycleScope.launch {
                    val result = withContext(Dispatchers.IO) { withdrawTag(settings, post, name) }
                    // Only a failure is reported; success shows nothing here.
                    if (result.isFailure) Toast.makeText(requireContext(), R.string.remove_tag_failed, Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onTagClicked(post: Post, tag: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The post counts as our own when its author is one of my identities, checked on IO.
            val ownPost = withContext(Dispatchers.IO) { post.authorId in bwModel.network.myIdentities.map { it.id } }
            TagChipMenuDialog.show(
                requireContext(), viewLifecycleOwner.lifecycleScope, bwModel.db, post, tag, ownPost,
            ) { bwModel.postsLive.value?.let { applyFilters(it) } }
        }
    }

    override fun onRedownload(post: Post, file: PostFile) {
        val settings = Settings.of(requireContext())
        // The service is captured at the tap; if it is null, the file is reported as unavailable.
        val service = GossipService.instance
        viewLifecycleOwner.lifecycleScope.launch {
            val (fresh, author, freshFile) = withContext(Dispatchers.IO) { loadOfferFetchData(this@ContentFragment, post, file) }
            // Any missing piece — the post, the file or the service — shows the unavailable dialog
            // instead of fetching.
            if (fresh == null || freshFile == null || service == null) {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.evicted_unavailable_title)
                    .setMessage(R.string.evicted_unavailable_message)
                    .setPositiveButton(R.string.ok, null)
                    .show()
                return@launch
            }
            // A null prompt means the fetch starts with no dialog. Otherwise the explainer and
            // cellular paragraphs are added as the prompt says.
            val prompt = RedownloadPrompt.of(true, settings.evictedExplainerShown, !settings.wifiOnlySync)
            // A fetch marks the explainer as shown before starting.
            val fetch = {
                settings.evictedExplainerShown = true
                Toast.makeText(requireContext(), R.string.evicted_redownload_started, Toast.LENGTH_SHORT).show()
                viewLifecycleOwner.lifecycleScope.launch { fetchOnRequestTask(service, freshFile, this@ContentFragment) }
                Unit
            }
            if (prompt == null) return@launch fetch()
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.evicted_redownload_title)
                .setMessage(
                    listOfNotNull(
                        getString(R.string.evicted_redownload_message, author.orEmpty()),
                        getString(R.string.evicted_redownload_explainer).takeIf { prompt.explainer },
                        getString(R.string.evicted_redownload_cellular).takeIf { prompt.usesCellular },
                    ).joinToString("\n\n")
                )
                .setPositiveButton(R.string.download_anyway) { _, _ -> fetch() }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    override fun onComment(post: Post) =
        findNavController().navigate(R.id.action_contentFragment_to_commentsFragment, bundleOf(CommentsFragment.ARG_POST_ID to post.id))

    override fun onAuthor(identity: Identity) =
        findNavController().navigate(R.id.action_contentFragment_to_userProfileFragment, bundleOf("identity_id" to identity.id))

    override fun onMention(identityId: Long?, username: String) {
        // A mention with no known identity does nothing.
        identityId ?: return
        findNavController().navigate(R.id.action_contentFragment_to_userProfileFragment, bundleOf("identity_id" to identityId))
    }

    override fun onPhotos(post: Post, photos: List<PostAdapter.PhotoData>, index: Int) =
        findNavController().navigate(R.id.action_contentFragment_to_photoViewerFragment, bundleOf("post_id" to post.id, "index" to index))

    /**
     * The video is opened by its blob hash, not by the post.
     */
    override fun onVideo(post: Post, file: PostFile) =
        findNavController().navigate(R.id.action_contentFragment_to_videoPlayerFragment, bundleOf("video_hash" to file.blobHash.value))

    /** The outbox: one row a pending post, with its status; a tap offers what can be done. */
    fun showPendingPosts() {
        val binding = _binding ?: return
        val appContext = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            // Every pending post is read on IO, and the rows are rebuilt from scratch.
            val pending = withContext(Dispatchers.IO) { bwModel.db.pendingPostDao().all() }
            binding.listPendingPosts.removeAllViews()
            val transcode = TranscodeService.tracker.state.value
            for (post in pending) {
                // The status comes from the post and the transcode state at this moment.
                val status = PendingPostStatus.of(post, transcode)
                val label = when (status) {
                    PendingPostStatus.Waiting -> getString(R.string.pending_post_row_waiting)
                    is PendingPostStatus.Preparing -> status.percent?.let { getString(R.string.pending_post_row_progress, it) }
                        ?: getString(R.string.pending_post_row_preparing)
                    PendingPostStatus.Publishing -> getString(R.string.pending_post_row_publishing)
                    is PendingPostStatus.Failed -> getString(R.string.pending_post_row_failed, getString(PendingPostText.failure(status.failure)))
                }
                val row = TextView(requireContext()).apply {
                    text = "$label\n${post.text}"
                    setPadding(0, 8, 0, 8)
                }
                row.setOnClickListener {
                    // Taps on rows whose status is not discardable do nothing.
                    if (!status.discardable) return@setOnClickListener
                    val failed = status is PendingPostStatus.Failed
                    // Failed rows offer Retry at 0 and Discard at 1; other rows offer only Cancel,
                    // at 0.
                    val options = if (failed) arrayOf(getString(R.string.retry), getString(R.string.discard))
                    else arrayOf(getString(R.string.cancel))
                    AlertDialog.Builder(requireContext())
                        .setTitle(if (failed) R.string.pending_post_options else R.string.pending_post_running_options)
                        .setItems(options) { _, which ->
                            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                                when {
                                    // !failed is tested first, so the single Cancel option cancels
                                    // instead of being read as Retry.
                                    !failed -> PendingPostCanceller(appContext, post.id).cancel()
                                    which == 0 -> retryPendingPost(appContext, post.id)
                                    else -> discardPendingPost(appContext, post.id)
                                }
                            }
                        }
                        .show()
                }
                binding.listPendingPosts.addView(row)
            }
        }
    }

    /** Store a picked photo as a blob and a file; the file goes with the post. */
    suspend fun storePhoto(photo: PickedPhoto): PostFile =
        photo.store({ bwModel.iroh.storeBlob(it) }) { hash, bytes -> bwModel.network.storeFile(hash, bytes.inputStream()) }

    /** Store a picked video as a blob and a file, or say it can't be read. */
    suspend fun storeVideo(resolver: ContentResolver, video: PickedVideo): StoredVideo =
        OwnVideos.store(resolver, video, bwModel.iroh, bwModel.network)

    /** Copy a video that is still transcoding, so its pending post keeps it after the picker lets go. */
    fun keepSource(resolver: ContentResolver, appContext: Context, source: String): String {
        // Throws IOException when the resolver cannot open the source. Otherwise the source is
        // copied into the pending-sources folder under filesDir, and the copy's URI is returned.
        val input = resolver.openInputStream(Uri.parse(source)) ?: throw java.io.IOException("Cannot read $source")
        return PendingSources.uriOf(PendingSources.copy(input, PendingSources.dir(appContext.filesDir)))
    }

    private fun remover(): PostRemover {
        val bw = Bailiwick.instance
        // Built from the app instance's store, database and cache folder.
        return PostRemover(bw.iroh, bw.db, BlobCache(bw.cacheDir), PostRemover.ownCircleCipher(bw.db))
    }

    /** The pending post [id] goes out once its video is ready. */
    suspend fun waitForVideo(appContext: Context, id: Long) {
        // Suspends until the transcode state names this pending post as its owner, then settles
        // the service on the main thread.
        TranscodeService.tracker.state.first { it.owner == TranscodeOwner.Pending(id) }
        withContext(Dispatchers.Main) { TranscodeService.settle(appContext) }
    }

    /** The composer takes a video that is ready to post. */
    fun attachVideo(video: PickedVideo) {
        selectedVideos += ComposerAttachment.Picked(video)
        updateVideoPreview()
        updatePostButton()
    }

    /** True when no video may be attached now: an edit is being saved. */
    fun videoRefused(): Boolean {
        // Attaching is allowed unless an edit is being saved, in which case the user is told to
        // wait.
        if (composer.canAttach) return false
        Toast.makeText(requireContext(), R.string.edit_saving_wait, Toast.LENGTH_SHORT).show()
        return true
    }

    /** Previews of the composer's photos; a tap removes one. */
    private class PhotoPreviewAdapter(
        private val photos: List<ComposerPhoto>,
        private val onRemove: (Int) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_photo_preview, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as ImageView).setImageBitmap(photos[position].bitmap)
            // The position is read at tap time, not at bind time, so it follows any later changes
            // to the list.
            holder.itemView.setOnClickListener { onRemove(holder.bindingAdapterPosition) }
        }

        override fun getItemCount() = photos.size
    }

    private companion object {
        const val TAG = "ContentFragment"
        /**
         * The most tag suggestions asked for per query.
         */
        const val TAG_SUGGESTIONS = 10
    }
}
