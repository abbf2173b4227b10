/*
 * Ignores the emitted value and re-filters the post list the fragment's LiveData currently holds.
 */
package com.velvavo.bailiwick.fragments

import androidx.lifecycle.Observer

import com.velvavo.bailiwick.util.Logs

class TagsUpdatedObserver(private val fragment: ContentFragment): Observer<Long?> {
    override fun onChanged(i: Long?) {
        Logs.d("ContentFragment", "Reactions or tags updated, refreshing the feed")
        // Nothing happens before any posts have loaded.
        fragment.bwModel.postsLive.value?.let { posts ->
            fragment.applyFilters(posts)
        }
    }
}
