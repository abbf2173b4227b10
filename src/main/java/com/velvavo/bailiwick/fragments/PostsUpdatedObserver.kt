/*
 * Re-applies the fragment's filters whenever the observed post list changes, after logging the new
 * post count.
 */
package com.velvavo.bailiwick.fragments

import androidx.lifecycle.Observer

import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.util.Logs

class PostsUpdatedObserver(private val fragment: ContentFragment): Observer<List<Post>> {
    override fun onChanged(t: List<Post>) {
        Logs.d("ContentFragment", "LiveData updated: ${t.size} posts")
        fragment.applyFilters(t)
    }
}
