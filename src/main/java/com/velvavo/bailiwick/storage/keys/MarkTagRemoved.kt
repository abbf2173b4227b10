/*
 * Given a blob hash, records the captured tag as removed under that hash.
 */
package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.storage.BlobHash

internal class MarkTagRemoved(
    private val manager: CircleKeyManager,
    private val tag: Tag,
) : (BlobHash) -> Unit {
    override fun invoke(hash: BlobHash) {
        // Throws if removedAt is null.
        manager.db.tagDao()
            .markRemoved(tag.id, tag.removedAt!!, hash)
    }
}
