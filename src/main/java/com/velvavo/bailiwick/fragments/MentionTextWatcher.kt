/*
 * Drives mention autocomplete in the post composer by reacting only after each text edit. The
 * current text and caret go to MentionParser; when it finds a mention being typed, the mention
 * start is stored on the fragment and matching usernames fill the suggestion list. Otherwise the
 * fragment's mention start is reset and the list hidden.
 */
package com.velvavo.bailiwick.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.velvavo.bailiwick.databinding.FragmentContentBinding
import com.velvavo.bailiwick.util.MentionParser

internal class MentionTextWatcher(private val binding: FragmentContentBinding, private val fragment: ContentFragment) :
    TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
    ) {
    }

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        // The caret position decides which mention is active, so typing in the middle of the text
        // finds mentions there too.
        val cursorPosition = binding.txtPostText.selectionStart
        val mentionContext = MentionParser.getMentionContext(text, cursorPosition)

        if (mentionContext != null) {
            val (mentionStart, query) = mentionContext
            // Shared fragment state: a real start offset while a mention is active, -1 otherwise.
            fragment.currentMentionStart = mentionStart
            val suggestions =
                MentionParser.getAutocompleteSuggestions(
                    query,
                    fragment.allUsernames,
                )

            // With no matches the list is hidden and the adapter keeps its earlier suggestions.
            if (suggestions.isNotEmpty()) {
                fragment.mentionSuggestionsAdapter?.updateSuggestions(suggestions)
                binding.listMentionSuggestions.visibility = View.VISIBLE
            } else {
                binding.listMentionSuggestions.visibility = View.GONE
            }
        } else {
            // Resetting to -1 tells the fragment no mention is in progress once the caret leaves
            // it.
            fragment.currentMentionStart = -1
            binding.listMentionSuggestions.visibility = View.GONE
        }
    }
}
