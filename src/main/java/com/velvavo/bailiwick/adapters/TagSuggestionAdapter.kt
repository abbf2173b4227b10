/*
 * Feeds an autocomplete dropdown with tag suggestions. The filter normalizes the typed text with
 * Tag.normalize and passes it to suggest. publishResults then replaces the adapter's contents with
 * the returned list.
 */
package com.velvavo.bailiwick.adapters

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

import com.velvavo.bailiwick.models.db.Tag

class TagSuggestionAdapter(
    context: Context,
    private val suggest: (String) -> List<String>,
) : ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line) {
    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val query = constraint?.toString()?.let { Tag.normalize(it) }
            // A null constraint gives no suggestions without calling suggest.
            val suggestions = if (query == null) emptyList() else suggest(query)
            return FilterResults().apply {
                values = suggestions
                count = suggestions.size
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // With auto-notify off, clear and addAll do not each notify, and one notification
            // follows below.
            setNotifyOnChange(false)
            clear()
            addAll(results?.values as? List<String> ?: listOf())
            // count is the adapter's size after addAll, so an empty result invalidates the list.
            if (count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }
    }

    override fun getFilter(): Filter {
        return filter
    }
}
