package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohTag
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * The blob hash is recorded as blobHash; the other columns keep Tag's defaults. The tagger is the
 * passed nodeId, not a field of irohTag.
 */
internal class InsertTagPlain(
    private val downloader: ContentDownloader,
    private val postUid: String,
    private val postAuthor: NodeId,
    private val name: String,
    private val nodeId: String,
    private val irohTag: IrohTag,
    private val hash: String,
    private val audience: Audience,
) : () -> Long {
    override fun invoke(): Long = downloader.db.tagDao().insert(
        Tag(
            postUid = postUid,
            postAuthor = postAuthor,
            name = name,
            authorNodeId = NodeId(nodeId),
            timestamp = irohTag.timestamp,
            signature = irohTag.signature,
            blobHash = BlobHash(hash),
            audience = audience,
        )
    )
}
