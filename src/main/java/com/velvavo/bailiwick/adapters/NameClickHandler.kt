package com.velvavo.bailiwick.adapters

import com.velvavo.bailiwick.models.db.Post

/**
 * A name tap: forwards the tapped name together with the post and whether
 * it is one of the user's own posts.
 */
internal class NameClickHandler(
    private val click: (Post, String, Boolean) -> Unit,
    private val post: Post,
    private val ownPost: Boolean,
) : (String) -> Unit {
    /**
     * ownPost is fixed when the handler is built, not rechecked on each tap.
     */
    override fun invoke(name: String) = click(post, name, ownPost)
}
