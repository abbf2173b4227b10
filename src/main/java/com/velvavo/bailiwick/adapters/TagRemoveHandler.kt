package com.velvavo.bailiwick.adapters

import com.velvavo.bailiwick.models.db.Post

/**
 * Forwards a tag-chip removal from the view holder to the optional `onTagRemoved`
 * callback.
 */
internal class TagRemoveHandler(private val adapter: PostAdapter, private val post: Post) :
    (String) -> Unit {
    /**
     * With no onTagRemoved callback set, removing a tag does nothing.
     */
    override fun invoke(name: String) {
        adapter.onTagRemoved?.invoke(post, name)
    }
}
