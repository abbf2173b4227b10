package com.velvavo.bailiwick.fragments

import android.content.res.Resources
import android.graphics.Bitmap

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.adapters.CommentAdapter
import com.velvavo.bailiwick.models.ReplyAs
import com.velvavo.bailiwick.models.ReplyDefaults
import com.velvavo.bailiwick.storage.BailiwickNetwork
import com.velvavo.bailiwick.util.AvatarLoader

import java.nio.file.Path

/**
 * What "Reply as" should show for [picked], or for the default when there is no pick: the reply
 * itself, the label describing it, and the writing identity's avatar.
 * Null when the post no longer exists or the reply cannot be described.
 */
internal suspend fun shownReplyAs(
    picked: ReplyAs?,
    network: BailiwickNetwork,
    res: Resources,
    filesDir: Path,
    rootId: Long,
    selected: ReplyAs?,
): Triple<ReplyAs, String, Bitmap?>? {
    val db = Bailiwick.instance.db
    val reply = picked ?: run {
        val root = db.postDao().findOrNull(rootId) ?: return null
        val replies = mutableListOf<CommentAdapter.CommentItem>()
        CommentsFragment.collectRepliesRecursively(root, 0, replies)
        // The root is added to its replies so the user's last own post is found at any depth,
        // including the root itself.
        val all = replies.map { it.post } + root
        // Ids of every identity owned by this node; a post by any of them counts as the user's
        // own.
        val ownNodeIds = db.identityDao().identitiesFor(Bailiwick.instance.identity.nodeId).map { it.id }.toSet()
        val lastOwn = ReplyDefaults.lastOwn(all, ownNodeIds)?.let { previous ->
            ReplyAs.of(previous) { postId -> db.circlePostDao().circlesForPost(postId) }
        }

        // Prefer the circle named "All", otherwise the first circle.
        val circles = network.circles
        // With no circles there is no default to choose, so the result is null.
        val allCircle = circles.firstOrNull { it.name == "All" } ?: circles.firstOrNull() ?: return null
        ReplyDefaults.choose(
            lastUsed = lastOwn,
            selected = selected,
            parentCircle = db.circlePostDao().circlesForPost(root.id).firstOrNull(),
            defaultCircle = allCircle.id,
            circles = circles.map { it.id }.toSet(),
        )
    }

    // This also applies to a picked reply: if it cannot be described, the whole result is null.
    val (identity, address) = CommentsFragment.describe(reply, network, res) ?: return null
    return Triple(reply, address, AvatarLoader.loadAvatarOrDefault(identity, filesDir))
}
