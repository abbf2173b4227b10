/*
 * Given a blob hash, points the captured tag's database row at that hash, keyed by its id.
 */
package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.storage.BlobHash

internal class UpdateTagHash(
    private val manager: CircleKeyManager,
    private val tag: Tag,
) : (BlobHash) -> Unit {
    override fun invoke(hash: BlobHash) {
        manager.db.tagDao().updateHash(tag.id, hash)
    }
}
