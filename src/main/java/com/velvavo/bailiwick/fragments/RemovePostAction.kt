package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.adapters.PostAdapter
import com.velvavo.bailiwick.models.db.Post

/**
 * Removes the given post from a [PostAdapter].
 */
internal class RemovePostAction(private val post: Post) : (PostAdapter) -> Unit {
    /**
     * Being a (PostAdapter) -> Unit, an instance can be passed as a plain callback.
     */
    override fun invoke(adapter: PostAdapter) = adapter.removePost(post)
}
