package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.Post

/**
 * Defaults for choosing how a reply is published.
 */
object ReplyDefaults {

    /** Your most recent reply in this thread, or null. */
    fun lastOwn(thread: List<Post>, ownIdentityIds: Set<Long>): Post? =
        thread.filter { it.authorId in ownIdentityIds }.maxByOrNull { it.timestamp }

    // Public is always usable; a circle only while it is still among the available circles.
    private fun chooseUsable(circles: Set<Long>, reply: ReplyAs?): ReplyAs? = when (reply) {
        is ReplyAs.Public -> reply
        is ReplyAs.InCircle -> reply.takeIf { it.circleId in circles }
        else -> null
    }

    /**
     * The choice the screen opens on: last time's answer when it is still usable, else the
     * current selection when it is usable, else the parent's circle when it is usable, else
     * the default circle.
     */
    fun choose(
        lastUsed: ReplyAs?,
        selected: ReplyAs?,
        parentCircle: Long?,
        defaultCircle: Long,
        circles: Set<Long>,
    ): ReplyAs =
        chooseUsable(circles, lastUsed)
            ?: chooseUsable(circles, selected)
            ?: chooseUsable(circles, parentCircle?.let { ReplyAs.InCircle(it) })
            ?: ReplyAs.InCircle(defaultCircle)
}
