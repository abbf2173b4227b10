/*
 * Given a blob hash, points the captured reaction's database row at that hash, keyed by the
 * reaction's id.
 */
package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.Reaction
import com.velvavo.bailiwick.storage.BlobHash

internal class UpdateReactionHash(
    private val manager: CircleKeyManager,
    private val reaction: Reaction,
) : (BlobHash) -> Unit {
    override fun invoke(hash: BlobHash) {
        manager.db.reactionDao().updateHash(reaction.id, hash)
    }
}
