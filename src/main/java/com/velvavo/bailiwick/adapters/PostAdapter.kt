package com.velvavo.bailiwick.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.SpannableString
import android.text.Spanned
import android.text.format.Formatter
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.databinding.PostBinding
import com.velvavo.bailiwick.models.AttachmentOverlay
import com.velvavo.bailiwick.models.FilteredAttachments
import com.velvavo.bailiwick.models.PostTags
import com.velvavo.bailiwick.models.VideoDuration
import com.velvavo.bailiwick.models.VideoPreview
import com.velvavo.bailiwick.models.db.EmojiCount
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.settings.AttachmentKind
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.util.BlurHashBitmap
import com.velvavo.bailiwick.util.PostFormatter
import com.velvavo.bailiwick.viewmodels.BailiwickViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The feed's rows, one [PostBinding] per post. A row shows the post's text and time at once and
 * loads the rest (author, avatar, attachments, tags, reactions, reply count) in [scope] on the IO
 * dispatcher; a result that arrives after the row was rebound to another post is dropped.
 */
class PostAdapter(
    val context: Context,
    val bwModel: BailiwickViewModel,
    val currentUserNodeId: NodeId?,
    private val scope: CoroutineScope,
    private val actions: Actions,
) : BaseAdapter() {
    val db: BailiwickDatabase get() = bwModel.db

    /** What a row asks its host to do. */
    interface Actions {
        fun onEdit(post: Post)
        fun onDelete(post: Post)
        fun onComment(post: Post)
        fun onAddTag(post: Post)
        fun onTagClicked(post: Post, tag: String)
        fun onAuthor(identity: Identity)
        fun onMention(identityId: Long?, username: String)
        fun onPhotos(post: Post, photos: List<PhotoData>, index: Int)
        fun onVideo(post: Post, file: PostFile)
        fun onRedownload(post: Post, file: PostFile)
    }

    /** Everything a row shows beyond the post itself. */
    class PostViewData(
        val identity: Identity,
        val avatar: Bitmap,
        val photoFiles: List<PhotoData>,
        val videoFiles: List<VideoData>,
        val replyCount: Int,
        val reactions: List<EmojiCount>,
        val myReactions: Set<String>,
        val tags: List<PostTags.Chip>,
    )

    /**
     * One image attachment. [bitmap] is null when nothing could be drawn; [heldForReview] marks a
     * file kept back by a content filter, [undecodable] one whose bytes are not an image.
     */
    class PhotoData(
        val file: PostFile,
        val bitmap: Bitmap?,
        val heldForReview: Boolean = false,
        val undecodable: Boolean = false,
    )

    /** One video attachment and what its card draws before it plays. */
    class VideoData(val file: PostFile, val preview: Bitmap?)

    var onReactionAdded: ((Post, String) -> Unit)? = null
    var onReactionRemoved: ((Post, String) -> Unit)? = null
    var onTagRemoved: ((Post, String) -> Unit)? = null

    private val posts = ArrayList<Post>()

    /** Tap-to-reveal state of blurred posts; kept across rebinds for the adapter's lifetime. */
    internal val postBlur = PostBlur()

    /** Attachments kept back by content filters, and those the user chose to see anyway. */
    internal val filteredAttachments = FilteredAttachments()

    /** posts.id of the posts shown blurred until tapped. */
    var blurred: Set<Long> = emptySet()
        set(value) {
            field = value
            postBlur.setBlurred(value)
        }

    /** posts.id → the attachment kinds kept back on that post. */
    var filtered: Map<Long, Set<AttachmentKind>> = emptyMap()
        set(value) {
            field = value
            filteredAttachments.setFiltered(value)
        }

    fun clear() {
        posts.clear()
        notifyDataSetChanged()
    }

    fun addToEnd(posts: List<Post>) {
        this.posts.addAll(posts)
        notifyDataSetChanged()
    }

    /** Matched by row id, since posts compare by signature. */
    fun removePost(post: Post) {
        if (posts.removeAll { it.id == post.id }) notifyDataSetChanged()
    }

    override fun getCount(): Int = posts.size

    override fun getItem(position: Int): Post = posts[position]

    override fun getItemId(position: Int): Long = posts[position].id

    override fun hasStableIds(): Boolean = true

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The root's plain tag is free: data binding keeps its own under R.id.dataBinding.
        val holder = convertView?.tag as? RowHolder
            ?: RowHolder(PostBinding.inflate(LayoutInflater.from(context), parent, false)).also {
                it.binding.root.tag = it
            }
        holder.bind(posts[position])
        return holder.binding.root
    }

    /**
     * What a video card draws before the video begins: the first of [VideoPreview.sources] that
     * decodes. Reads the blob cache, so call it off the main thread.
     */
    fun videoPreview(postId: Long, file: PostFile): Bitmap? {
        val keptBack = filteredAttachments.keptBack(postId, file)
        return VideoPreview.sources(keptBack).firstNotNullOfOrNull { source ->
            when (source) {
                VideoPreview.Source.THUMBNAIL -> file.thumbnailHash
                    ?.takeIf { Bailiwick.isInitialized() }
                    ?.let { BlobCache(Bailiwick.instance.cacheDir).get(it) }
                    ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                VideoPreview.Source.BLUR_HASH -> file.blurHash
                    ?.let { BlurHashBitmap.of(it, file.width, file.height) }
            }
        }
    }

    /** A tapped @mention: resolves the name to a known identity, if any, and hands both on. */
    fun onMentionClick(username: String) {
        scope.launch {
            val identityId = withContext(Dispatchers.IO) {
                bwModel.getUsers().find { it.name.equals(username, ignoreCase = true) }?.id
            }
            actions.onMention(identityId, username)
        }
    }

    /**
     * A tapped photo. While the post's attachments are blurred the tap reveals; otherwise a
     * kept-back photo is shown, an evicted one fetched again, and any other opened at [index].
     */
    fun onPhotoTapped(
        post: Post,
        row: PostBlur.Row,
        hasPhotos: Boolean,
        photos: List<PhotoData>,
        index: Int,
    ) {
        val photo = photos.getOrNull(index) ?: return
        onAttachmentTapped(post, row, hasPhotos, photo.file, photo.heldForReview) {
            // Nothing to page through for bytes that are not an image.
            if (!photo.undecodable) actions.onPhotos(post, photos, index)
        }
    }

    private fun onAttachmentTapped(
        post: Post,
        row: PostBlur.Row,
        hasPhotos: Boolean,
        file: PostFile,
        keptBack: Boolean,
        open: () -> Unit,
    ) {
        if (postBlur.photosBlurred(post.id)) {
            postBlur.reveal(row, post.id, hasPhotos)
            return
        }
        when (AttachmentOverlay.of(file, keptBack)) {
            AttachmentOverlay.FILTERED -> reveal(post, file)
            AttachmentOverlay.EVICTED -> actions.onRedownload(post, file)
            AttachmentOverlay.NONE -> open()
        }
    }

    /** Shows a kept-back file; one whose bytes are not here is fetched as well. */
    private fun reveal(post: Post, file: PostFile) {
        filteredAttachments.reveal(file)
        if (AttachmentOverlay.of(file, keptBack = false).fetchesOnTap) actions.onRedownload(post, file)
        notifyDataSetChanged()
    }

    /** Sets the overlay labels of one attachment tile. */
    private fun showOverlay(overlay: AttachmentOverlay, file: PostFile, evicted: TextView, filtered: TextView) {
        evicted.visibility = if (overlay == AttachmentOverlay.EVICTED) View.VISIBLE else View.GONE
        filtered.visibility = if (overlay == AttachmentOverlay.FILTERED) View.VISIBLE else View.GONE
        filtered.text = file.size
            ?.let { context.getString(R.string.filtered_label_size, Formatter.formatShortFileSize(context, it)) }
            ?: context.getString(R.string.filtered_label)
    }

    private fun showReactionPicker(anchor: View, post: Post) {
        val picker = LayoutInflater.from(context).inflate(R.layout.layout_reaction_picker, null)
        val popup = PopupWindow(picker, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val react = ReactionHandler(this, post)
        EMOJI_BUTTONS.forEach { id ->
            ViewCompat.requireViewById<TextView>(picker, id).setOnClickListener { v ->
                popup.dismiss()
                // The picker always adds; a repeat of an emoji already given is dropped when it
                // is published.
                react((v as TextView).text.toString(), false)
            }
        }
        popup.showAsDropDown(anchor)
    }

    /** Makes every @mention of a known user name a link to [MentionClickHandler]. */
    private fun withMentions(text: String, names: Set<String>): CharSequence {
        val spannable = SpannableString(text)
        val onMention = MentionClickHandler(this)
        var at = text.indexOf('@')
        while (at >= 0) {
            // As in MentionParser, a mention starts the text or follows white space. The longest
            // known name wins, and it must end at a word boundary.
            val start = at + 1
            val name = if (at > 0 && !text[at - 1].isWhitespace()) null else names
                .filter { text.regionMatches(start, it, 0, it.length, ignoreCase = true) }
                .filter { start + it.length == text.length || !text[start + it.length].isLetterOrDigit() }
                .maxByOrNull { it.length }
            if (!name.isNullOrEmpty()) {
                val username = text.substring(start, start + name.length)
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = onMention(username)
                }, at, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            at = text.indexOf('@', start)
        }
        return spannable
    }

    private inner class RowHolder(val binding: PostBinding) {
        /** The post this row is bound to; read live by PostBlur.Row to ignore stale taps. */
        var post: Post? = null
        private var loading: Job? = null

        fun bind(post: Post) {
            loading?.cancel()
            this.post = post
            binding.post = post
            // Bound now rather than on the next frame, so the text below replaces it in order.
            binding.executePendingBindings()

            binding.txtAuthor.text = ""
            binding.avatar.setImageDrawable(null)
            binding.avatar.setOnClickListener(null)
            binding.txtAuthor.setOnClickListener(null)
            binding.txtPublicBadge.visibility =
                if (post.audience == Audience.PUBLIC) View.VISIBLE else View.GONE
            binding.txtEdited.visibility = if (post.editedAt != null) View.VISIBLE else View.GONE
            binding.txtEdited.text = post.editedAt
                ?.let { context.getString(R.string.edited_at, PostFormatter.formatTime(it)) }
            // Edit and delete wait for the author, to tell whether the post is mine.
            binding.btnEdit.visibility = View.GONE
            binding.btnDelete.visibility = View.GONE
            binding.containerSingleImage.visibility = View.GONE
            binding.containerSingleImage.setOnClickListener(null)
            binding.gridPhotos.visibility = View.GONE
            binding.gridPhotos.adapter = null
            binding.listVideos.removeAllViews()
            binding.listVideos.visibility = View.GONE
            binding.listTags.visibility = View.GONE
            binding.listTags.adapter = null
            binding.listReactions.visibility = View.GONE
            binding.listReactions.adapter = null
            binding.btnComment.setText(R.string.comment)
            binding.root.setOnClickListener(null)

            binding.btnEdit.setOnClickListener { actions.onEdit(post) }
            binding.btnDelete.setOnClickListener { actions.onDelete(post) }
            binding.btnComment.setOnClickListener { actions.onComment(post) }
            binding.btnTag.setOnClickListener { actions.onAddTag(post) }
            binding.btnLike.setOnClickListener { showReactionPicker(it, post) }

            val row = PostBlur.Row(
                text = binding.txtSocialContent,
                photos = listOf(binding.containerSingleImage, binding.gridPhotos, binding.listVideos),
                notice = binding.txtBlurNotice,
                hasText = post.text.isNotBlank(),
                boundPostId = { this.post?.id },
            )
            // Whether there are attachments is not known until the data loads.
            postBlur.apply(row, post.id, null)

            loading = scope.launch {
                val (data, names) = withContext(Dispatchers.IO) {
                    loadPostViewData(this@PostAdapter, post) to lowercaseUserNames(this@PostAdapter)
                }
                if (!row.shows(post.id) || data == null) return@launch
                show(post, row, data, names)
            }
        }

        private fun show(post: Post, row: PostBlur.Row, data: PostViewData, names: Set<String>) {
            val identity = data.identity
            binding.txtAuthor.text = identity.name
            binding.avatar.setImageBitmap(data.avatar)
            binding.avatar.setOnClickListener { actions.onAuthor(identity) }
            binding.txtAuthor.setOnClickListener { actions.onAuthor(identity) }
            val mine = currentUserNodeId != null && identity.owner == currentUserNodeId
            binding.btnEdit.visibility = if (mine) View.VISIBLE else View.GONE
            binding.btnDelete.visibility = if (mine) View.VISIBLE else View.GONE
            binding.txtSocialContent.text = withMentions(post.text, names)

            // Videos are blurred and revealed together with the photos.
            val hasPhotos = data.photoFiles.isNotEmpty() || data.videoFiles.isNotEmpty()
            val photos = data.photoFiles
            if (photos.size == 1) {
                val photo = photos[0]
                val overlay = AttachmentOverlay.of(photo.file, photo.heldForReview)
                binding.containerSingleImage.visibility = View.VISIBLE
                binding.imgSocialContent.setImageBitmap(photo.bitmap)
                // Spins only while a held photo has nothing to draw yet.
                binding.progressImage.visibility =
                    if (photo.bitmap == null && !photo.undecodable && overlay == AttachmentOverlay.NONE) View.VISIBLE
                    else View.GONE
                showOverlay(overlay, photo.file, binding.txtEvicted, binding.txtFiltered)
                binding.containerSingleImage.setOnClickListener(
                    PostClickListener(this@PostAdapter, post, row, hasPhotos, photos)
                )
            } else if (photos.isNotEmpty()) {
                binding.gridPhotos.visibility = View.VISIBLE
                binding.gridPhotos.layoutManager = GridLayoutManager(context, minOf(photos.size, 3))
                binding.gridPhotos.adapter =
                    PhotoGridAdapter(photos, PhotoTapHandler(this@PostAdapter, post, row, hasPhotos, photos))
            }

            binding.listVideos.visibility = if (data.videoFiles.isEmpty()) View.GONE else View.VISIBLE
            data.videoFiles.forEach { video ->
                val card = LayoutInflater.from(context)
                    .inflate(R.layout.item_video_placeholder, binding.listVideos, false)
                val keptBack = filteredAttachments.keptBack(post.id, video.file)
                ViewCompat.requireViewById<ImageView>(card, R.id.img_video_thumbnail).setImageBitmap(video.preview)
                ViewCompat.requireViewById<TextView>(card, R.id.txt_video_duration).text = video.file.durationMs
                    ?.let { context.getString(R.string.video_attachment, VideoDuration.format(it)) }
                    ?: context.getString(R.string.video_attachment_unknown_length)
                showOverlay(
                    AttachmentOverlay.of(video.file, keptBack), video.file,
                    ViewCompat.requireViewById(card, R.id.txt_evicted), ViewCompat.requireViewById(card, R.id.txt_filtered),
                )
                card.setOnClickListener {
                    onAttachmentTapped(post, row, hasPhotos, video.file, keptBack) {
                        actions.onVideo(post, video.file)
                    }
                }
                binding.listVideos.addView(card)
            }

            if (data.tags.isNotEmpty()) {
                binding.listTags.visibility = View.VISIBLE
                binding.listTags.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                binding.listTags.adapter = TagAdapter(
                    context, data.tags,
                    onClick = { actions.onTagClicked(post, it) },
                    onRemove = TagRemoveHandler(this@PostAdapter, post),
                )
            }

            if (data.reactions.isNotEmpty()) {
                binding.listReactions.visibility = View.VISIBLE
                binding.listReactions.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                binding.listReactions.adapter =
                    ReactionChipAdapter(data.reactions, data.myReactions, ReactionHandler(this@PostAdapter, post))
            }

            binding.btnComment.text = when (data.replyCount) {
                0 -> context.getString(R.string.comment)
                1 -> context.getString(R.string.reply_count_one)
                else -> context.getString(R.string.replies_count, data.replyCount)
            }

            binding.root.setOnClickListener(PostClickListener(this@PostAdapter, post, row, hasPhotos, photos))
            // Again, now that the attachments and the mention links are known.
            postBlur.apply(row, post.id, hasPhotos)
        }
    }

    /** The tiles of a post with more than one photo. */
    private inner class PhotoGridAdapter(
        private val photos: List<PhotoData>,
        private val onTap: (Int) -> Unit,
    ) : RecyclerView.Adapter<PhotoGridAdapter.Tile>() {
        inner class Tile(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val image: ImageView = ViewCompat.requireViewById(itemView, R.id.img_photo)
            val evicted: TextView = ViewCompat.requireViewById(itemView, R.id.txt_evicted)
            val filtered: TextView = ViewCompat.requireViewById(itemView, R.id.txt_filtered)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Tile =
            Tile(LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false))

        override fun onBindViewHolder(holder: Tile, position: Int) {
            val photo = photos[position]
            holder.image.setImageBitmap(photo.bitmap)
            showOverlay(
                AttachmentOverlay.of(photo.file, photo.heldForReview), photo.file,
                holder.evicted, holder.filtered,
            )
            holder.itemView.setOnClickListener { onTap(holder.bindingAdapterPosition) }
        }

        override fun getItemCount(): Int = photos.size
    }

    /** Reaction chips: a tap on one of mine removes it, on any other adds the same emoji. */
    private inner class ReactionChipAdapter(
        private val reactions: List<EmojiCount>,
        private val mine: Set<String>,
        private val onReact: (String, Boolean) -> Unit,
    ) : RecyclerView.Adapter<ReactionChipAdapter.Chip>() {
        inner class Chip(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val emoji: TextView = ViewCompat.requireViewById(itemView, R.id.textEmoji)
            val count: TextView = ViewCompat.requireViewById(itemView, R.id.textCount)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Chip =
            Chip(LayoutInflater.from(context).inflate(R.layout.item_reaction, parent, false))

        override fun onBindViewHolder(holder: Chip, position: Int) {
            val reaction = reactions[position]
            val isMine = reaction.emoji in mine
            holder.emoji.text = reaction.emoji
            holder.count.text = reaction.count.toString()
            // Selected draws my own reactions with the other background.
            holder.itemView.isSelected = isMine
            holder.itemView.setOnClickListener { onReact(reaction.emoji, isMine) }
        }

        override fun getItemCount(): Int = reactions.size
    }

    private companion object {
        val EMOJI_BUTTONS = listOf(
            R.id.emoji_thumbsup, R.id.emoji_heart, R.id.emoji_laugh,
            R.id.emoji_wow, R.id.emoji_sad, R.id.emoji_fire,
        )
    }
}
