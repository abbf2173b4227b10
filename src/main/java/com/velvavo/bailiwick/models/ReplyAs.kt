package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.iroh.Audience

/**
 * Where a reply is published: publicly, or in one circle.
 */
sealed interface ReplyAs {
    object Public : ReplyAs
    data class InCircle(val circleId: Long) : ReplyAs

    companion object {
        /**
         * The default a brand-new compose starts from: public for a public post, otherwise the
         * post's first circle, or null when it is in none.
         */
        fun of(post: Post, circlesOf: (postId: Long) -> List<Long>): ReplyAs? = when (post.audience) {
            // A public post never calls circlesOf. Otherwise the order circlesOf returns decides
            // the default, since only the first circle is used.
            Audience.PUBLIC -> Public
            else -> circlesOf(post.id).firstOrNull()?.let { InCircle(it) }
        }
    }
}
