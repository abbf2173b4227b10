package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.storage.NodeId

/**
 * Decides whether a post has outlived its retention window.
 */
object ContactRetention {

  /**
   * The subset of [posts] whose retention has lapsed. [parentHeld] reports whether a parent post is
   * still retained locally.
   *
   * The window is measured from the *later* of the post's timestamp and the last time it was touched.
   */
  fun expired(
    posts: List<Post>,
    keepForMs: Long,
    now: Long,
    parentHeld: (NodeId, String) -> Boolean,
  ): List<Post> = posts.filter { post ->
    pastRetention(
      touchedAt = maxOf(post.timestamp, post.lastTouchedAt),
      parentAuthor = post.parentAuthor,
      parentUid = post.parentUid,
      keepForMs = keepForMs,
      now = now,
      parentHeld = parentHeld,
    )
  }

  /**
   * Whether a post whose retention started at [touchedAt] has lapsed.
   *
   * A reply whose parent is still held is never considered lapsed.
   */
  fun pastRetention(
    touchedAt: Long,
    parentAuthor: NodeId?,
    parentUid: String?,
    keepForMs: Long,
    now: Long,
    parentHeld: (NodeId, String) -> Boolean,
  ): Boolean {
    // The boundary is inclusive. With keepForMs 1000 and now 5000, touchedAt 4000 is kept and 3999
    // has lapsed.
    if (touchedAt >= now - keepForMs) return false
    // If either parent field is null, the post is treated as having no parent, so it lapses on age
    // alone.
    if (parentAuthor == null || parentUid == null) return true
    // A lapsed reply is kept until its parent is no longer held.
    return !parentHeld(parentAuthor, parentUid)
  }

}
