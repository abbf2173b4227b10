/*
 * Holds the names on offer, replaced wholesale by updateSuggestions, and shows each in a TextView
 * row. A tap hands that exact name string to onPick.
 */
package com.velvavo.bailiwick.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvavo.bailiwick.R

/**
 * The names offered while an @mention is typed; a tap picks one.
 */
class MentionSuggestionsAdapter(
    private val onPick: (String) -> Unit,
) : RecyclerView.Adapter<MentionSuggestionsAdapter.NameHolder>() {

    class NameHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var names: List<String> = emptyList()

    fun updateSuggestions(suggestions: List<String>) {
        names = suggestions
        notifyDataSetChanged()
    }

    /**
     * As with the other single-text rows, the layout's root must be a TextView for this cast to
     * succeed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NameHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_mention_suggestion, parent, false) as TextView
    )

    override fun getItemCount() = names.size

    override fun onBindViewHolder(holder: NameHolder, position: Int) {
        val name = names[position]
        holder.text.text = name
        holder.text.setOnClickListener { onPick(name) }
    }
}
