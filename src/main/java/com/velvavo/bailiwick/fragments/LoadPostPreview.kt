package com.velvavo.bailiwick.fragments

import android.content.res.Resources
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.FeedTagFilter
import com.velvavo.bailiwick.models.PostTags
import com.velvavo.bailiwick.settings.TagSet
import com.velvavo.bailiwick.settings.TagSetOverrides
import com.velvavo.bailiwick.settings.TagSetSubscriptions
import com.velvavo.bailiwick.util.AvatarLoader
import java.nio.file.Path

/**
 * Load the original post with its author, avatar, tag chips and tag attribution lines.
 * Returns null when the post's author can't be resolved.
 *
 * The preview is blurred when the tag filter hides the post or marks it as blurred.
 */
internal suspend fun loadPostPreview(
    previewId: Long,
    filesDir: Path,
    tagSets: List<TagSet>,
    tagSetOverrides: TagSetOverrides,
    tagSetSubscriptions: TagSetSubscriptions,
    res: Resources
): CommentsFragment.PostPreview? {
    val db = Bailiwick.instance.db
    val post = db.postDao().find(previewId)
    // A missing author yields null rather than a partial preview.
    val author = db.identityDao().find(post.authorId) ?: return null
    val avatar = AvatarLoader.loadAvatarOrDefault(author, filesDir)
    // Tags are looked up by the author's owner and the post uid, not by the local post id.
    val tags = db.tagDao().tagsForPost(author.owner, post.uid)
    val ownerNode = Bailiwick.instance.identity.nodeId
    val chips = PostTags.chips(tags, ownerNode)
    // One line per tag, naming its taggers (or a short node id when unknown)
    val attribution = PostTags.attribution(tags).map { attr ->
        val names = attr.taggers.map { id ->
            db.identityDao().findByOwner(id)?.name ?: id.value.take(8)
        }
        // Names are comma-joined, so two taggers produce "a, b" in the formatted line.
        res.getString(R.string.tag_attribution, attr.name, names.joinToString(", "))
    }
    val previewFilter = FeedTagFilter.forPosts(
        db, listOf(post), tagSets, tagSetOverrides,
        subscriptions = tagSetSubscriptions
    )
    // With a single post filtered, an empty visible list means the post is hidden. Hidden and
    // blurred posts both show blurred.
    val blurred = previewFilter.visible.isEmpty() || previewFilter.blurred.contains(post.id)
    // The final flag is true when the post's author is the local identity's node.
    return CommentsFragment.PostPreview(post, author, avatar, chips, attribution, blurred,
        author.owner == ownerNode)
}
