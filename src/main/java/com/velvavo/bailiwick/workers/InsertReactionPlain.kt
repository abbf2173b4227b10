/*
 * Inserts a Reaction built from a downloaded reaction when invoked. The post author is typed as
 * NodeId and the hash string is wrapped in BlobHash.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Reaction
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohReaction
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * The blob hash is recorded as blobHash; the other columns keep Reaction's defaults. Returns the
 * result of reactionDao().insert.
 */
internal class InsertReactionPlain(
    private val downloader: ContentDownloader,
    private val postUid: String,
    private val postAuthor: NodeId,
    private val irohReaction: IrohReaction,
    private val hash: String,
    private val audience: Audience,
) : () -> Long {
    /**
     * authorNodeId is the reaction's own author field. postUid and postAuthor come from the
     * constructor and are not compared with the reaction's postId or postAuthor here.
     */
    override fun invoke(): Long = downloader.db.reactionDao().insert(
        Reaction(
            postUid = postUid,
            postAuthor = postAuthor,
            authorNodeId = irohReaction.authorNodeId,
            emoji = irohReaction.emoji,
            timestamp = irohReaction.timestamp,
            signature = irohReaction.signature,
            blobHash = BlobHash(hash),
            audience = audience,
        )
    )
}
