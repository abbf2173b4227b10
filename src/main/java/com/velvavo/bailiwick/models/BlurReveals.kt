package com.velvavo.bailiwick.models

import java.util.HashMap

/**
 * How far a tap-to-reveal has peeled one filtered post. Per post the state only
 * climbs, and a tap on a post past TEXT always means "show me everything."
 * Session state: nothing here is persisted.
 */
class BlurReveals {
    enum class Stage { BLURRED, TEXT, ALL }

    private val stages = HashMap<Long, Stage>()

    fun stage(postId: Long): Stage = stages[postId] ?: Stage.BLURRED

    /** The stage to render: a post without attachments has nothing beyond its text. */
    fun shown(postId: Long, hasAttachments: Boolean?): Stage {
        val stage = stage(postId)
        // A null hasAttachments keeps TEXT, since only a post known to have no attachments skips
        // ahead.
        return if (stage == Stage.TEXT && hasAttachments == false) Stage.ALL else stage
    }

    /**
     * A tap. Posts without attachments go straight to ALL. [hasText] says whether the
     * TEXT layer shows anything; without it, a post known to have attachments is
     * fully revealed, and one whose attachments are still unknown stays BLURRED.
     */
    fun advance(postId: Long, hasAttachments: Boolean?, hasText: Boolean = true): Stage {
        val next = when (stage(postId)) {
            // A post known to have no attachments reaches ALL on the first tap, even with text, so
            // it never stops at TEXT.
            Stage.BLURRED -> when {
                hasAttachments == false -> Stage.ALL
                hasText -> Stage.TEXT
                hasAttachments == true -> Stage.ALL   // no text layer: full reveal
                else -> Stage.BLURRED                 // attachments not known yet
            }
            Stage.TEXT, Stage.ALL -> Stage.ALL
        }
        stages[postId] = next
        return next
    }
}
