/*
 * Given a blob hash, records the captured reaction as removed under that hash.
 */
package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.Reaction
import com.velvavo.bailiwick.storage.BlobHash

internal class MarkReactionRemoved(
    private val manager: CircleKeyManager,
    private val reaction: Reaction,
) : (BlobHash) -> Unit {
    override fun invoke(hash: BlobHash) {
        // Throws if removedAt is still null.
        manager.db.reactionDao()
            .markRemoved(reaction.id, reaction.removedAt!!, hash)
    }
}
