/*
 * Reads a comment item's nesting depth for FeedTagFilter.forThread.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.adapters.CommentAdapter

internal val CommentDepthSelector: (CommentAdapter.CommentItem) -> Int = { it.depth }
