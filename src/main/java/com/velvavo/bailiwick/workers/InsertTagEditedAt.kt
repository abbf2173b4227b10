/*
 * Builds a Tag row for a downloaded tag and inserts it through tagDao when invoked, returning the
 * insert's Long result.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohTag

internal class InsertTagEditedAt(
    private val downloader: ContentDownloader,
    private val postUid: String,
    private val postAuthor: String,
    private val name: String,
    private val nodeId: String,
    private val irohTag: IrohTag,
    private val hash: String,
    private val audience: Audience,
) : () -> Long {
    /**
     * The name and the tagger come from the constructor, not from irohTag. imported copies the
     * tag's own timestamp.
     */
    override fun invoke(): Long = downloader.db.tagDao().insert(
        Tag(
            post = postUid,
            postAuthor = postAuthor,
            name = name,
            tagger = nodeId,
            timestamp = irohTag.timestamp,
            signature = irohTag.signature,
            imported = irohTag.timestamp,
            body = hash,
            audience = audience,
        )
    )
}
