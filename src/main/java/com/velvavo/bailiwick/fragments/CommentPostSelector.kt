/*
 * Reads the post held by a comment item, for FeedTagFilter.forThread.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.adapters.CommentAdapter
import com.velvavo.bailiwick.models.db.Post

internal val CommentPostSelector: (CommentAdapter.CommentItem) -> Post = { it.post }
