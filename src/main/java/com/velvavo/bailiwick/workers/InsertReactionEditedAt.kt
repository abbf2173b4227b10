/*
 * Builds a Reaction row from a downloaded reaction and inserts it through reactionDao when
 * invoked, returning the insert's Long result. Author, emoji, timestamp and signature come from
 * the reaction. Post, post author, hash and audience come from the constructor.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Reaction
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohReaction

internal class InsertReactionEditedAt(
    private val downloader: ContentDownloader,
    private val postUid: String,
    private val postAuthor: String,
    private val irohReaction: IrohReaction,
    private val hash: String,
    private val audience: Audience,
) : () -> Long {
    /**
     * imported reuses the reaction's own timestamp instead of reading a clock, and
     * importedSignature stays null.
     */
    override fun invoke(): Long = downloader.db.reactionDao().insert(
        Reaction(
            post = postUid,
            postAuthor = postAuthor,
            author = irohReaction.authorNodeId,
            emoji = irohReaction.emoji,
            timestamp = irohReaction.timestamp,
            signature = irohReaction.signature,
            importedSignature = null,
            imported = irohReaction.timestamp,
            body = hash,
            audience = audience,
        )
    )
}
