package com.velvavo.bailiwick.workers

import android.util.Log

import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.models.db.Action
import com.velvavo.bailiwick.models.db.BlockedBlob
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostCopy
import com.velvavo.bailiwick.models.db.RetiredPost
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode
import com.velvavo.bailiwick.util.Logs

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Removes content from the datastore.
 */
class PostRemover(
    irohNode: IrohNode,
    private val db: BailiwickDatabase,
    val blobCache: BlobCache,
    cipherFactory: (Long) -> Encryptor?
) {
    private val iroh = irohNode
    private val circleCipher = cipherFactory

    /**
     * Drops a contact's post with everything under it, and deletes the blobs
     * that go with it.
     */
    suspend fun retireContactPost(post: Post) = forgetting { retireContactPost(post, it) }
    suspend fun retireContactPost(
        post: Post,
        forgotten: MutableCollection<BlobHash>,
        blockedFor: NodeId? = null
    ) {
        val now = System.currentTimeMillis()
        // The post's blob, its files and our delivery copies of it.
        val ownHashes = buildList {
            post.blobHash?.let { add(it) }
            addAll(db.postFileDao().allCopiesFilesForPost(post.id).flatMap { listOfNotNull(it.blobHash, it.thumbnailHash) })
            db.postCopyDao().copiesOf(post.id).forEach { add(it.blobHash) }
        }
        val me = iroh.nodeId()
        drop(post, me, now, forgotten,
            alsoInTransaction = { dropped ->
                // Blocks what was dropped of the post, so that it is not fetched again.
                ownHashes.filter { it in dropped }.forEach {
                    db.blockedBlobDao().insert(BlockedBlob(it, now, blockedFor = blockedFor))
                }
            })
    }

    /** Expires a contact's post; returns whether it was dropped. */
    suspend fun expireContactPost(post: Post): Boolean {
        var expired = false
        // With spareOwn, a post whose tree holds content of ours is not expired, and false is
        // returned.
        forgetting { expired = drop(post, iroh.nodeId(), System.currentTimeMillis(), it, spareOwn = true) }
        return expired
    }

    /**
     * Removes a contact's content, or with keepPublic only its non-public
     * content.
     *
     * Returns false, and the removal stays pending, when content of the
     * contact arrived while the removal ran.
     */
    suspend fun removeContact(nodeId: NodeId, keepPublic: Boolean = false): Boolean {
        var removed = false
        forgetting { removed = removeContact(nodeId, keepPublic, it) }
        return removed
    }

    private suspend fun removeContact(nodeId: NodeId, keepPublic: Boolean, forgotten: MutableList<BlobHash>): Boolean {
        fun goes(keepPublic: Boolean, audience: Audience): Boolean =
            !keepPublic || audience != Audience.PUBLIC

        val identities = db.identityDao().identitiesFor(nodeId)
        // Posts already dropped among the replies of an earlier one are skipped.
        for (post in db.postDao().postsFor(identities.map { it.id })) {
            // An earlier post in this loop may already have dropped this one as a reply. Its row
            // is then gone and it is skipped.
            if (goes(keepPublic, post.audience) && db.postDao().findAll(listOf(post.id)).isNotEmpty()) {
                retireContactPost(post, forgotten, blockedFor = nodeId)
            }
        }
        if (!keepPublic) {
            // Replies, reactions and tags of others on the contact's posts go as well.
            dropOthersOn(nodeId, forgotten)
        }
        val now = System.currentTimeMillis()
        // The contact's reactions and tags go, and their blobs are blocked.
        db.reactionDao().allBy(nodeId).filter { goes(keepPublic, it.audience) }.forEach { reaction ->
            val hashes = listOfNotNull(reaction.blobHash, reaction.removalBlobHash)
            // Each reaction gets its own transaction, so its blobs are blocked exactly when its
            // row is deleted.
            db.runInTransaction {
                hashes.forEach { db.blockedBlobDao().insert(BlockedBlob(it, now, blockedFor = nodeId)) }
                db.reactionDao().delete(reaction)
            }
            forgotten += hashes
        }
        db.tagDao().allBy(nodeId).filter { goes(keepPublic, it.audience) }.forEach { tag ->
            val hashes = listOfNotNull(tag.blobHash, tag.removalBlobHash)
            db.runInTransaction {
                hashes.forEach { db.blockedBlobDao().insert(BlockedBlob(it, now, blockedFor = nodeId)) }
                db.tagDao().delete(tag)
            }
            forgotten += hashes
        }
        // Identity rows go only once no post of theirs is left.
        val gone = identities.filter { db.postDao().postsFor(it.id).isEmpty() }
        db.runInTransaction { gone.forEach { db.identityDao().delete(it.id) } }
        forgotten += gone.mapNotNull { it.blobHash }
            .distinct()
            // An identity blob stays while another identity row still names it.
            .filter { db.identityDao().findByHash(it) == null }
        val keptPics = db.identityDao().identitiesFor(nodeId).mapNotNull { it.profilePicHash }.toSet()
        forgotten += gone.mapNotNull { it.profilePicHash }.filter { it !in keptPics }.let(::unused)
        Log.i(TAG, "Removed ${gone.size} of ${identities.size} identities of contact $nodeId")

        // Content of the contact that arrived while this ran keeps the removal
        // pending; an identity row left without posts arrived meanwhile.
        val arrived = db.identityDao().identitiesFor(nodeId).any { identity ->
            val posts = db.postDao().postsFor(identity.id)
            // Empty identities were deleted above, so an identity with no posts here must have
            // arrived after that step.
            posts.isEmpty() || posts.any { goes(keepPublic, it.audience) }
        } || db.reactionDao().allBy(nodeId).any { goes(keepPublic, it.audience) } ||
            db.tagDao().allBy(nodeId).any { goes(keepPublic, it.audience) }
        return if (arrived) {
            Log.w(TAG, "Content of contact $nodeId arrived during its removal; the removal stays pending")
            false
        } else {
            true
        }
    }

    private suspend fun dropOthersOn(postAuthor: NodeId, forgotten: MutableList<BlobHash>) {
        fun others(me: NodeId, author: NodeId, owner: NodeId?): Boolean =
            owner == null || (owner != me && owner != author)

        val me = iroh.nodeId()
        val now = System.currentTimeMillis()
        // Replies of others on their posts; replies that hold content of ours stay.
        for (post in db.postDao().repliesToPostsBy(postAuthor)) {
            // Replies by us or by the contact are skipped. The contact's own posts are handled by
            // removeContact, and ours stay. A reply whose author identity is unknown counts as
            // someone else's.
            if (!others(me, postAuthor, db.identityDao().find(post.authorId)?.owner)) continue
            // With spareOwn, a reply tree that holds our posts, reactions or tags is kept whole.
            if (db.postDao().findAll(listOf(post.id)).isNotEmpty()) drop(post, me, now, forgotten, spareOwn = true)
        }
        // Reactions and tags of others on their posts.
        val reactions = db.reactionDao().allOnPostsBy(postAuthor)
            .filter { others(me, postAuthor, it.authorNodeId) }
        val tags = db.tagDao().allOnPostsBy(postAuthor)
            .filter { others(me, postAuthor, it.authorNodeId) }
        db.runInTransaction {
            reactions.forEach(db.reactionDao()::delete)
            tags.forEach(db.tagDao()::delete)
        }
        reactions.forEach { forgotten += listOfNotNull(it.blobHash, it.removalBlobHash) }
        tags.forEach { forgotten += listOfNotNull(it.blobHash, it.removalBlobHash) }
        Log.i(TAG, "Dropped ${reactions.size} reactions and ${tags.size} tags of others on posts by $postAuthor")
    }

    suspend fun deleteOwnPost(post: Post) = forgetting {
        drop(post, iroh.nodeId(), System.currentTimeMillis(), it)
    }

    /**
     * Drops one post row with all of the content under it.  Returns whether the
     * row was dropped at all.
     */
    private suspend fun drop(
        post: Post,
        me: NodeId,
        now: Long,
        forgotten: MutableCollection<BlobHash>,
        spareOwn: Boolean = false,
        alsoInTransaction: (Set<BlobHash>) -> Unit = {}
    ): Boolean {
        // The whole tree is collected before anything is deleted.
        val doomed = mutableListOf<Doomed>().also { collect(post, me, it) }
        // With spareOwn, a tree that holds content of ours stays whole.
        if (spareOwn && doomed.any { holdsOwn(it, me) }) {
            Logs.d(TAG, "Keeping post ${post.id}: it holds content of ours")
            return false
        }
        val dropped = mutableListOf<BlobHash>()
        db.runInTransaction {
            doomed.forEach { dropRows(it, now, dropped) }
            alsoInTransaction(dropped.toSet())
        }
        // Hashes reach forgotten only after the transaction commits. A transaction that throws
        // leaves its blobs in the store.
        forgotten += dropped
        return true
    }

    /** Whether the post is ours or carries reactions or tags of ours. */
    private fun holdsOwn(doomed: Doomed, me: NodeId): Boolean {
        // A post with no known owner cannot be matched to reactions or tags, so it counts as not
        // ours.
        if (doomed.owner == me) return true
        val owner = doomed.owner ?: return false
        return db.reactionDao().allForPost(owner, doomed.post.uid)
            .any { it.authorNodeId == me } ||
            db.tagDao().allForPost(owner, doomed.post.uid).any { it.authorNodeId == me }
    }

    private suspend fun collect(post: Post, me: NodeId, into: MutableList<Doomed>) {
        // Without a known owner, no replies can be looked up.
        val owner = db.identityDao().find(post.authorId)?.owner
        if (owner != null) {
            db.postDao().replies(owner, post.uid).forEach { collect(it, me, into) }
        }
        // The published blobs are resolved now, before any row is deleted, because publishedBlobs
        // reads file and circle rows that dropRows removes.
        val published = if (owner == me) publishedBlobs(post) else null
        into += Doomed(post, owner, published)
    }

    private fun dropRows(doomed: Doomed, now: Long, forgotten: MutableCollection<BlobHash>) {
        val post = doomed.post
        val blobHash = post.blobHash
        val owner = doomed.owner
        // Without an owner, no contact rows can be derived from the row at all.
        if (owner != null) {
            db.reactionDao().allForPost(owner, post.uid)
                .forEach { forgotten += listOfNotNull(it.blobHash, it.removalBlobHash) }
            db.reactionDao().deleteForPost(owner, post.uid)
            db.tagDao().allForPost(owner, post.uid)
                .forEach { forgotten += listOfNotNull(it.blobHash, it.removalBlobHash) }
            db.tagDao().deleteAllForPost(owner, post.uid)
            db.contactCirclePostDao().deleteForPost(owner, post.uid)
        }
        // Our own delivery copies come down with the delivery.
        val copies = db.postCopyDao().copiesOf(post.id)
        db.postCopyDao().deleteForPost(post.id)
        forgotten += copies.map { it.blobHash }
        val files = db.postFileDao().allCopiesFilesForPost(post.id)
        db.postFileDao().deleteForPost(post.id)
        db.postDao().delete(post.id)
        // Called after this post's file rows are deleted, so they no longer count as references.
        // Only blobs that no other file row names are forgotten.
        val toForget = unused(files.flatMap { listOfNotNull(it.blobHash, it.thumbnailHash) })

        if (doomed.published != null) {
            // Our own published post: its deletion is announced and it is remembered as retired.
            blobHash?.let { db.actionDao().insert(Action.deletePostAction(it, post.audience)) }
            // published is set only when owner equals me, so owner is non-null here. An own post
            // without a blob gets an empty list, not null, so it is still recorded as retired, but
            // no delete action is announced.
            db.retiredPostDao().insert(RetiredPost(doomed.owner!!, post.uid, now))
            forgotten += unused(doomed.published)
            forgotten += toForget
        } else {
            blobHash?.let { forgotten += it }
            forgotten += toForget
        }
        Log.i(TAG, "Dropped post ${post.id} (${blobHash ?: "unpublished"}) with ${files.size} files")
    }

    /**
     * Drops a delivery copy of a post together with its files.
     */
    suspend fun evictCopy(copy: PostCopy) {
        forgetting { forgotten ->
            val dropped = buildList {
                db.runInTransaction { addAll(dropCopyRows(copy)) }
            }
            // Checked after the copy's file rows are gone, so only file references that remain
            // keep a blob.
            forgotten += unused(dropped)
            Log.i(TAG, "Evicted copy ${copy.blobHash} of post ${copy.postId}")
        }
    }

    /**
     * Drops the local copies of attachments.  Their rows are marked evicted
     * rather than deleted.
     */
    suspend fun evictAttachments(blobs: Collection<BlobHash>) {
        forgetting { forgotten ->
            val us = iroh.nodeId()
            // Checked and marked within one transaction.
            val dropped = buildList {
                db.runInTransaction {
                    // distinct keeps a hash passed twice from being marked and forgotten twice.
                    for (hash in blobs.distinct()) {
                        // Blobs named by our own content or a cached thumbnail stay.
                        if (db.postFileDao().isKeptFromEviction(hash, us)) {
                            Log.w(TAG, "Not evicting $hash: our own content or a cached thumbnail names it")
                            continue
                        }
                        db.postFileDao().markEvicted(hash)
                        add(hash)
                    }
                }
            }
            // The rows stay, marked evicted. Only the stored blobs go.
            forgotten += dropped
            Log.i(TAG, "Evicted ${dropped.size} of ${blobs.size} attachments")
        }
    }

    fun dropCopyRows(copy: PostCopy): List<BlobHash> {
        val files = db.postFileDao().filesForCopy(copy.id)
        db.postFileDao().deleteForCopy(copy.id)
        db.postCopyDao().delete(copy.id)
        return listOf(copy.blobHash) + files.flatMap { listOfNotNull(it.blobHash, it.thumbnailHash) }
    }

    /**
     * Only file rows are checked for references. Duplicates are removed before the lookup.
     */
    fun unused(blobs: Collection<BlobHash>): List<BlobHash> =
        blobs.distinct().filter { !db.postFileDao().isReferenced(it) }

    private suspend fun publishedBlobs(post: Post): List<BlobHash>? {
        // An unpublished post has no published blobs and returns an empty list.
        val posting = post.blobHash ?: return emptyList()
        // Public posts name their blobs directly; others are resolved through
        // the ciphers of their circles.
        if (post.audience == Audience.PUBLIC)
            return listOf(posting) + db.postFileDao().filesForPost(post.id)
                .flatMap { listOfNotNull(it.blobHash, it.thumbnailHash) }
        val ciphers = db.circlePostDao().circlesForPost(post.id).mapNotNull { circleCipher(it) }
        return ContentPublisher(iroh, db).publishedBlobs(posting, ciphers)
    }

    /**
     * Snapshot of one post in a tree that is about to be dropped.
     */
    private class Doomed(val post: Post, val owner: NodeId?, val published: List<BlobHash>?)

    /**
     * Runs remove and then deletes every blob it collected, even when it was
     * cancelled or failed.
     */
    private suspend fun forgetting(remove: suspend (MutableList<BlobHash>) -> Unit) {
        /**
         * Blobs are deleted only after the row changes, so a blob is never removed while a
         * committed row still names it. The finally block runs the deletes under NonCancellable,
         * so hashes already collected are still deleted when the coroutine is cancelled or remove
         * throws.
         */
        val forgotten = mutableListOf<BlobHash>()
        try {
            remove(forgotten)
        } finally {
            withContext(NonCancellable) { forget(forgotten) }
        }
    }

    /**
     * Deletes the blobs from the store and from the blob cache.
     */
    suspend fun forget(hashes: Collection<BlobHash>) {
        val blobs = hashes.distinct()
        // An empty list returns early, without calling the store.
        if (blobs.isEmpty()) return
        val deleted = iroh.deleteBlobs(blobs)
        blobs.forEach {
            // The cache entry is dropped even when the store fails to delete the blob.
            blobCache.delete(it)
            if (it !in deleted) Log.w(TAG, "Could not delete blob $it from the store")
        }
    }

    companion object {
        private const val TAG = "PostRemover"

        /** The encryptors of our own circles, by circle id. */
        fun ownCircleCipher(db: BailiwickDatabase): (Long) -> Encryptor? = { circleId ->
            OwnCircles(db).cipherFor(circleId)
        }
    }
}
