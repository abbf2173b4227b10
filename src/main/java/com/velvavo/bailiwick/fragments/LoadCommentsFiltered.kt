/*
 * Gathers the replies under the fragment's post into a depth-tagged list. It runs the tag filter
 * over those posts and then over the thread structure, and drops comments by muted authors. The
 * blurred ids from the post-level filter are returned alongside the list.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.adapters.CommentAdapter
import com.velvavo.bailiwick.models.FeedTagFilter
import com.velvavo.bailiwick.models.db.mutedAuthorIds
import com.velvavo.bailiwick.settings.TagSet
import com.velvavo.bailiwick.settings.TagSetOverrides
import com.velvavo.bailiwick.settings.TagSetSubscriptions

/**
 * Collect the thread's comments and apply the tag filter and muted-author filtering.
 * Returns both visible comments and blurred set.
 */
internal suspend fun loadCommentsFiltered(
    fragment: CommentsFragment,
    tagSets: List<TagSet>,
    tagSetOverrides: TagSetOverrides,
    tagSetSubscriptions: TagSetSubscriptions
): Pair<List<CommentAdapter.CommentItem>, Set<Long>> {
    val db = Bailiwick.instance.db
    val realComments = mutableListOf<CommentAdapter.CommentItem>()
    // If the post id is not found, the list stays empty and both filters run on nothing.
    val commentPost = db.postDao().findAll(listOf(fragment.postId)).firstOrNull()
    if (commentPost != null) {
        CommentsFragment.collectRepliesRecursively(commentPost, 0, realComments)
    }
    val realFilter = FeedTagFilter.forPosts(
        db, realComments.map { it.post }, tagSets, tagSetOverrides,
        subscriptions = tagSetSubscriptions
    )
    val filtered = FeedTagFilter.forThread(realComments, realFilter, CommentPostSelector, CommentDepthSelector)
    val mutedIds = mutedAuthorIds(db)
    // Muting is applied last, so the blurred set can still include ids of comments by muted
    // authors.
    return filtered.filterNot { it.post.authorId in mutedIds } to realFilter.blurred
}
