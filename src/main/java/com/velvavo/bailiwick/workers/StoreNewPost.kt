/*
 * Writes one downloaded post to the database when invoked. It returns the identity it used
 * together with postDao's insert result. The identity has to be resolved before the Post is built,
 * because the row stores identity.id as authorId. Only the timestamp comes from irohPost; text,
 * signature, uid, hash, audience and both times come from the constructor.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohPost
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

// Stores the post, creating the author's identity first when it isn't known yet.
internal class StoreNewPost(
    private val author: Identity?,
    private val downloader: ContentDownloader,
    private val nodeId: NodeId,
    private val irohPost: IrohPost,
    private val parent: Pair<NodeId, String>?,
    private val hash: String,
    private val text: String,
    private val signature: String,
    private val lastTouchedAt: Long,
    private val postUid: String,
    private val editedAt: Long?,
    private val audience: Audience,
) : () -> Pair<Identity, Long> {
    override fun invoke(): Pair<Identity, Long> {
        // A non-null author is used as given; only a null one sends nodeId to
        // findOrCreateIdentity.
        val identity = author ?: downloader.findOrCreateIdentity(nodeId)
        // parent.first becomes parentAuthor and parent.second becomes parentUid. A null parent
        // leaves both null.
        val post = Post(
            authorId = identity.id,
            timestamp = irohPost.timestamp,
            parentUid = parent?.second,
            parentAuthor = parent?.first,
            text = text,
            signature = signature,
            uid = postUid,
            blobHash = BlobHash(hash),
            editedAt = editedAt,
            audience = audience,
            lastTouchedAt = lastTouchedAt
        )
        // The first value is the resolved identity, whether passed in or created above. The second
        // is the insert's Long result.
        return identity to downloader.db.postDao().insert(post)
    }
}
