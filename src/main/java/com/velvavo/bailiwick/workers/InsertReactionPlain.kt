package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Reaction
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohReaction

/**
 * The blob hash is recorded as importedSignature. imported and body are not set, so Reaction's
 * defaults apply. Returns the result of reactionDao().insert.
 */
internal class InsertReactionPlain(
    private val downloader: ContentDownloader,
    private val postUid: String,
    private val postAuthor: String,
    private val irohReaction: IrohReaction,
    private val hash: String,
    private val audience: Audience,
) : () -> Long {
    override fun invoke(): Long = downloader.db.reactionDao().insert(
        Reaction(
            post = postUid,
            postAuthor = postAuthor,
            author = irohReaction.authorNodeId,
            emoji = irohReaction.emoji,
            timestamp = irohReaction.timestamp,
            signature = irohReaction.signature,
            importedSignature = hash,
            audience = audience,
        )
    )
}
