package com.velvavo.bailiwick.adapters

import com.velvavo.bailiwick.models.db.Post

/**
 * Forwards add/remove reaction events from the view holder to the optional
 * `onReactionAdded` / `onReactionRemoved` callbacks.
 */
internal class ReactionHandler(private val adapter: PostAdapter, private val post: Post) :
    (String, Boolean) -> Unit {
    /**
     * removed selects the callback; if that callback is unset, the event is dropped.
     */
    override fun invoke(emoji: String, removed: Boolean) {
        if (removed) adapter.onReactionRemoved?.invoke(post, emoji)
        else adapter.onReactionAdded?.invoke(post, emoji)
    }
}
