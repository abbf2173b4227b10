package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohTag

/**
 * The blob hash is recorded as importedSignature, and imported and body keep Tag's defaults. The
 * tagger is the passed nodeId, not a field of irohTag.
 */
internal class InsertTagPlain(
    private val downloader: ContentDownloader,
    private val postUid: String,
    private val postAuthor: String,
    private val name: String,
    private val nodeId: String,
    private val irohTag: IrohTag,
    private val hash: String,
    private val audience: Audience,
) : () -> Long {
    override fun invoke(): Long = downloader.db.tagDao().insert(
        Tag(
            post = postUid,
            postAuthor = postAuthor,
            name = name,
            tagger = nodeId,
            timestamp = irohTag.timestamp,
            signature = irohTag.signature,
            importedSignature = hash,
            audience = audience,
        )
    )
}
