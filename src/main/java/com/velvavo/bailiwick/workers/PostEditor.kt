package com.velvavo.bailiwick.workers

import android.util.Log
import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.models.EditAttachments
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.signatures.Signer
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode

/**
 * Edits one of the user's own posts in place.
 *
 * The post is re-signed with its new text and attachments and republished: a private post
 * under a circle this device holds a key for, a public post as a public post. The local rows
 * are updated first and rolled back if publishing fails. Afterwards the superseded blob is
 * retired and blobs no longer referenced are handed to [PostRemover].
 */
class PostEditor(
    private val iroh: IrohNode,
    val db: BailiwickDatabase,
    private val signer: Signer,
    private val remover: PostRemover,
    /**
     * Opens the cipher of a circle, or returns null when this device holds no key for it.
     * Only needed for private posts, whose blobs are encrypted to a circle.
     */
    private val circleCipher: (Long) -> Encryptor? = PostRemover.ownCircleCipher(db),
) {
    /**
     * @param post the post to edit; it must be authored by this node.
     * @param text the edited body.
     * @param files the attachment rows that should end up on the post.
     * @param now the current time.
     * @return the post as stored after the edit.
     */
    suspend fun edit(
        post: Post,
        text: String,
        files: List<PostFile>,
        now: Long = System.currentTimeMillis(),
    ): Post {
        val self = iroh.nodeId()

        // Only posts whose author identity is owned by this node can be edited here.
        val ownership = db.identityDao().find(post.authorId)?.owner
        // An author identity with no known owner is rejected as well.
        require(ownership != null && ownership == self) {
            "Post ${post.id} is not ours to edit"
        }

        val current = db.postDao().find(post.id)
        val isPublic = current.audience == Audience.PUBLIC

        // A private post is republished under the first of its circles whose cipher this
        // device holds.
        var circle: Pair<Long, Encryptor>? = null
        val circleIds = db.circlePostDao().circlesForPost(current.id)
        if (!isPublic) {
            circle = circleIds.firstNotNullOfOrNull { id -> circleCipher(id)?.let { id to it } }
            // This throws before anything is written, as do the ownership and attachment checks.
            checkNotNull(circle) { "Post ${current.id} is in no circle we hold a key for" }
        }

        // Every attachment must be present locally before the post can be republished.
        val unique = files.distinctBy { it.blobHash }
        val missing = unique.filterNot { iroh.hasBlob(it.blobHash) }.map { it.blobHash }
        if (missing.isNotEmpty()) {
            throw MissingAttachmentException(current.id, missing)
        }

        val publisher = ContentPublisher(iroh, db, signer)

        // The blob about to be replaced, and the blobs it published, collected while it can
        // still be opened.
        val superseded = current.blobHash
        // A public blob is retired by its own hash, while a private one needs the circle keys to
        // list what it published.
        val retractCallbacks =
            if (superseded == null) {
                emptyList()
            } else if (isPublic) {
                listOf(superseded)
            } else {
                // Every circle key this device holds is offered, not only the one used to
                // republish. Circles without a key are dropped, and a blob none of them opens
                // yields no callbacks.
                publisher.publishedBlobs(superseded, circleIds.mapNotNull(circleCipher)) ?: emptyList()
            }

        // New version of the same post with the edited text and a strictly later edit time.
        val editedTime = editedAt(current, now)
        // With a previous edit at 1000 and now at 900, the edit time is 1001. With now at 2000 it
        // is 2000. lastTouchedAt never moves backwards.
        val edited =
            current.copy(
                text = text,
                lastTouchedAt = maxOf(current.lastTouchedAt, editedTime),
                editedAt = editedTime,
            )
        // Preserve the original row identity; copy() does not carry it.
        edited.id = current.id
        edited.sign(signer, unique)

        // Reconcile the post's attachment rows with what the edited post commits to.
        val existing = db.postFileDao().filesForPost(current.id)
        val wanted = unique.map { it.blobHash }.toSet()
        val removed = existing.filter { it.blobHash !in wanted }
        val added = unique.filterNot { file -> existing.any { it.blobHash == file.blobHash } }

        val addedIds = mutableListOf<Long>()
        db.runInTransaction {
            db.postDao().update(edited)
            removed.forEach { file -> db.postFileDao().delete(file.id) }
            // The id is cleared so the database assigns a new row, bound to this post.
            added.forEach { file -> addedIds += db.postFileDao().insert(file.copy(postId = current.id)) }
        }

        val newHash =
            try {
                if (circle != null) {
                    publisher.publishPost(edited, circle.first, circle.second)
                } else {
                    publisher.publishPublicPost(edited)
                }
            } catch (e: Exception) {
                // Publishing failed: restore the local rows to the previous version.
                db.runInTransaction {
                    db.postDao().update(current)
                    addedIds.forEach { id -> db.postFileDao().delete(id) }
                    // Removed rows go back with their original ids, and only the rows this edit
                    // inserted are deleted.
                    removed.forEach { file -> db.postFileDao().insert(file) }
                }
                // This is rethrown after the rollback so the caller sees the failure, and nothing
                // has been retired or forgotten yet.
                throw e
            }

        // Retire the replaced version; the blobs it leaves behind, together with removed
        // attachments no other post references, are forgotten.
        val retracted =
            if (superseded == null) {
                null
            } else {
                publisher.retireSuperseded(
                    superseded,
                    retractCallbacks,
                    now,
                    current.audience,
                )
            }
        PostLifetime.touch(db, self, current.uid, editedTime, editedTime)
        // Orphans are checked after the transaction committed, so the removed rows no longer count
        // as references.
        remover.forget((retracted ?: emptyList()) + EditAttachments.orphans(removed) {
            db.postFileDao().isReferenced(it)
        })

        Log.i(
            TAG,
            "Edited post ${current.uid}: " +
                "${superseded?.toString()} -> $newHash, " +
                "${added.size} attachments added, ${removed.size} removed",
        )
        // The row is read back so the caller gets it as stored.
        return db.postDao().find(current.id)
    }

    companion object {
        private const val TAG = "PostEditor"

        /**
         * Strictly later than the post's previous edit, or its timestamp if it was never
         * edited, and never earlier than [now].
         */
        fun editedAt(post: Post, now: Long): Long =
            maxOf(now, (post.editedAt ?: post.timestamp) + 1)
    }
}
