/*
 * Narrows a post list for the feed in a fixed order: muted authors, then the selected circle,
 * public audience, a single author, and finally tag sets and content filters with their overrides.
 * Each step filters the previous step's output, so a post dropped early never reaches later
 * checks. The muted and tag-set log lines report how many posts that step hid. The result comes
 * back with visible posts sorted newest first, and the blurred and filtered lists from the tag
 * filter pass through as returned.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.FeedTagFilter
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.mutedAuthorIds
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.settings.ContentFilter
import com.velvavo.bailiwick.settings.TagSet
import com.velvavo.bailiwick.settings.TagSetOverrides
import com.velvavo.bailiwick.settings.TagSetSubscriptions
import com.velvavo.bailiwick.util.Logs

suspend fun ContentFragment.filterPosts(
        posts: List<Post>,
        liveCircleId: Long?,
        publicOnly: Boolean,
        userId: Long?,
        tagSets: List<TagSet>,
        tagSetOverrides: TagSetOverrides,
        contentFilters: List<ContentFilter>,
        contentFilterOverrides: TagSetOverrides,
        tagSetSubscriptions: TagSetSubscriptions
    ): FeedTagFilter.Result {
        // Drop posts from muted authors first
        val muted = mutedAuthorIds(bwModel.db)
        var filteredPosts = posts.filterNot { it.authorId in muted }

        // Logged only when some author is muted; the count is how many input posts were removed.
        if (muted.isNotEmpty()) {
            Logs.d("ContentFragment", "Muted filter: hid ${posts.size - filteredPosts.size} posts")
        }

        // Apply circle filter if one is selected
        if (liveCircleId != null) {
            // A set keeps each membership check cheap; for example, posts 1, 2 and 3 against
            // circle posts {2, 3} keep 2 and 3.
            val circlePostIds = bwModel.network.circlePosts(liveCircleId).map { it.id }.toSet()
            filteredPosts = filteredPosts.filter { it.id in circlePostIds }
            Logs.d("ContentFragment", "Circle filter: ${filteredPosts.size} posts from circle $liveCircleId")
        }

        // Keep only PUBLIC posts when PUBLIC is selected
        if (publicOnly) {
            filteredPosts = filteredPosts.filter { it.audience == Audience.PUBLIC }
        }

        // Apply user filter if viewing a specific user's feed
        if (userId != null) {
            filteredPosts = filteredPosts.filter { it.authorId == userId }
            Logs.d("ContentFragment", "User filter: ${filteredPosts.size} posts from user $userId")
        }

        // Apply the tag sets and content filters with their overrides
        val result = FeedTagFilter.forPosts(
            bwModel.db,
            filteredPosts,
            tagSets,
            tagSetOverrides,
            contentFilters,
            contentFilterOverrides,
            tagSetSubscriptions
        )

        // Compared with the list handed to the tag filter, so the difference counts only posts
        // that tag sets and content filters removed.
        if (result.visible.size != filteredPosts.size) {
            Logs.d("ContentFragment", "Tag sets: hid ${filteredPosts.size - result.visible.size} posts")
        }

        // Newest posts first
        return result.copy(visible = result.visible.sortedByDescending { it.timestamp })
    }
