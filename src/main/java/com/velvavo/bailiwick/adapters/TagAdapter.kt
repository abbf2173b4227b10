/*
 * Shows a fixed list of tag chips in a RecyclerView, with one inflated row per chip. Each bind
 * gives the row a click handler when onClick is set. It gives a long-press remove handler only
 * when onRemove is set and the chip is the user's own. Rows are recycled, so bind resets both
 * listeners every time.
 */
package com.velvavo.bailiwick.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.PostTags

class TagAdapter (
    private val context: Context,
    private val chips: List<PostTags.Chip>,
    private val onClick: ((String) -> Unit)? = null,
    private val onRemove: ((String) -> Unit)? = null,
) : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {
    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textTag: TextView = itemView.findViewById<TextView>(R.id.textTag)!!

        fun bind(chip: PostTags.Chip) {
            textTag.text = context.getString(R.string.tag_chip, chip.name)
            // Passing null when onClick is absent clears any listener left on this recycled row by
            // an earlier binding.
            itemView.setOnClickListener(
                onClick?.let { click ->
                    View.OnClickListener {
                        click(chip.name)
                    }
                }
            )

            // Only chips owned by the user can be removed via long press
            itemView.setOnLongClickListener(
                onRemove?.let { remove ->
                    if (!chip.mine) {
                        // Null here clears a remove listener left over from an owned chip that
                        // this row showed before.
                        null
                    } else {
                        View.OnLongClickListener {
                            remove(chip.name)
                            true
                        }
                    }
                }
            )

            // This runs after the listener is set, so long-clickability follows the same rule:
            // onRemove set but mine false gives false.
            itemView.isLongClickable = onRemove != null && chip.mine
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_tag,
            parent,
            false
        )
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.bind(chips[position])
    }

    override fun getItemCount(): Int =
        chips.size
}
