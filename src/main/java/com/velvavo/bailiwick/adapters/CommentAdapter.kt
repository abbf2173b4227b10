/*
 * Draws a flat list of replies whose thread depth is worked out by the caller and carried in each
 * CommentItem. submit replaces both the items and the set of posts.id whose text is hidden. From
 * then on the adapter keeps its own copy of that set, so a reply revealed by a tap stays shown
 * until the next submit brings a fresh set.
 */
package com.velvavo.bailiwick.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.util.PostFormatter

/**
 * The replies under a post, each indented by its depth in the thread. My own replies can be
 * edited; any reply can be answered.
 */
class CommentAdapter(
    private val names: (Post) -> String,
    private val isMine: (Post) -> Boolean,
    private val onReply: (Post) -> Unit,
    private val onEdit: (Post) -> Unit,
) : RecyclerView.Adapter<CommentAdapter.Row>() {

    /** One reply and how deep it sits under the original post (0 for a direct reply). */
    data class CommentItem(val post: Post, val depth: Int)

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val author: TextView = ViewCompat.requireViewById(view, R.id.txt_author)
        val text: TextView = ViewCompat.requireViewById(view, R.id.txt_comment)
        val time: TextView = ViewCompat.requireViewById(view, R.id.txt_timestamp)
        val indent: View = ViewCompat.requireViewById(view, R.id.indent_spacer)
        val reply: View = ViewCompat.requireViewById(view, R.id.btn_reply)
        val edit: View = ViewCompat.requireViewById(view, R.id.btn_edit_comment)
    }

    private var items: List<CommentItem> = emptyList()
    private var blurred: Set<Long> = emptySet()

    fun submit(items: List<CommentItem>, blurred: Set<Long>) {
        this.items = items
        this.blurred = blurred
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Row, position: Int) {
        val (post, depth) = items[position]
        val context = holder.itemView.context
        // The indent grows linearly with depth. With a spacing_lg of 16px, depth 2 gives a 32px
        // spacer and depth 0 gives none.
        holder.indent.updateLayoutParams { width = depth * context.resources.getDimensionPixelSize(R.dimen.spacing_lg) }
        holder.author.text = names(post)
        // A hidden reply shows a tap-to-show prompt in place of its text; the author and time
        // still show.
        holder.text.text = if (post.id in blurred) context.getString(R.string.blur_tap_to_show) else post.text
        holder.text.setOnClickListener {
            // Removing the id makes this reply show its text from now on. A tap on a reply already
            // shown repeats the removal and redraws it with no change.
            blurred = blurred - post.id
            // The position is read when the tap happens rather than captured at bind time, so a
            // row that has moved redraws where it now is.
            notifyItemChanged(holder.bindingAdapterPosition)
        }
        holder.time.text = PostFormatter.formatTime(post.timestamp)
        holder.reply.setOnClickListener { onReply(post) }
        // Only the button's visibility depends on isMine; the click listener is set on every row.
        holder.edit.isVisible = isMine(post)
        holder.edit.setOnClickListener { onEdit(post) }
    }
}
