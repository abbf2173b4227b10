package com.velvavo.bailiwick.workers

import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.crypto.EncryptorFactory
import com.velvavo.bailiwick.models.IncompletePublicProfileException
import com.velvavo.bailiwick.models.PublicProfile
import com.velvavo.bailiwick.models.ReplyAs
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.CirclePost
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.signatures.Signer
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.util.Logs

/**
 * Writes new posts: signs them, saves them locally in one transaction,
 * then publishes them.
 *
 * @param cipherFor the encryptor for a circle's posts
 */
class NewPostWriter private constructor(
    private val db: BailiwickDatabase,
    private val signer: Signer,
    private val publisher: ContentPublisher,
    private val lostAttachments: LostAttachments,
    private val owner: NodeId,
    private val publicChannelOn: () -> Boolean,
    private val cipherFor: (circleId: Long) -> Encryptor,
) {
    /**
     * Write a new post to [circle].
     *
     * @param files files to save against the post along with it —
     * duplicates by hash get saved once
     * @param inTransaction extra database work
     * to save in the same transaction
     * @return the saved post,
     * null if its attachments went missing and the post was retired.
     */
    suspend fun write(
        circle: Circle,
        text: String,
        files: List<PostFile>,
        tagInput: String,
        timestamp: Long = System.currentTimeMillis(),
        inTransaction: () -> Unit = {},
    ): Post? {
        val post = Post(authorId = circle.identityId, timestamp = timestamp, text = text)
        return store(
            post,
            files,
            circle.id,
            inTransaction,
        ) {
            // The circle's encryptor is only looked up when publishing runs, after the local save.
            publisher.publishNewPost(
                post,
                circle.id,
                cipherFor(circle.id),
                tagInput,
            )
        }
    }

    /**
     * Write a post to the public channel.
     *
     * @return the saved post,
     * null if its attachments went missing and the post was retired.
     *
     * @throws com.velvavo.bailiwick.models.PublicChannelOffException
     * when the public channel is off
     * @throws IncompletePublicProfileException
     * when the public profile is missing fields
     */
    suspend fun writePublic(
        text: String,
        files: List<PostFile>,
        timestamp: Long = System.currentTimeMillis(),
        tagInput: String = "",
        inTransaction: () -> Unit = {},
    ): Post? {
        // The public identity is checked before anything is signed or saved, so a closed channel
        // or an incomplete profile saves nothing.
        val post = Post(
            authorId = publicIdentity().id,
            timestamp = timestamp,
            text = text,
            audience = Audience.PUBLIC,
        )
        return store(
            post,
            files,
            circleId = null,
            inTransaction,
        ) { publisher.publishNewPublicPost(post, tagInput) }
    }

    /**
     * Reply to [parent] —
     * publicly when [replyAs] is [ReplyAs.Public],
     * otherwise as a post in the chosen circle.
     *
     * @return the saved reply,
     * null if the post was retired.
     *
     * @throws com.velvavo.bailiwick.models.PublicChannelOffException
     * when replying publicly and the public channel is off
     * @throws IncompletePublicProfileException
     * when replying publicly and the public profile is missing fields
     */
    suspend fun writeReply(
        parent: Post,
        parentAuthor: NodeId,
        replyAs: ReplyAs,
        text: String,
        timestamp: Long = System.currentTimeMillis(),
    ): Post? = when (replyAs) {
        ReplyAs.Public -> {
            // The same check as for new public posts runs before the reply is built, so a rejected
            // public reply leaves nothing behind.
            val identity = publicIdentity()
            val post = Post(
                authorId = identity.id,
                timestamp = timestamp,
                parentUid = parent.uid,
                parentAuthor = parentAuthor,
                text = text,
                audience = Audience.PUBLIC,
            )
            store(
                post,
                emptyList(),
                circleId = null,
                inTransaction = {},
            ) { publisher.publishPublicPost(post) }
        }
        is ReplyAs.InCircle -> {
            val circle = db.circleDao().find(replyAs.circleId)
            val post = Post(
                authorId = circle.identityId,
                timestamp = timestamp,
                parentUid = parent.uid,
                parentAuthor = parentAuthor,
                text = text,
            )
            store(
                post,
                emptyList(),
                circleId = circle.id,
                inTransaction = {},
            ) { publisher.publishPost(post, circle.id, cipherFor(circle.id)) }
        }
    }

    /** Our public-channel identity —
     * out of reach when the channel is off
     * or the profile is not yet complete enough to publish. */
    private fun publicIdentity(): Identity {
        // The channel setting is checked before the identity lookup, so a closed channel throws
        // without touching the database.
        if (!publicChannelOn()) throw com.velvavo.bailiwick.models.PublicChannelOffException()
        val identity = db.identityDao().findByOwner(owner)
            ?: error("We have no identity to post publicly as")
        val missing = PublicProfile.missing(identity)
        // The exception carries the list of missing profile fields.
        if (missing.isNotEmpty()) {
            throw IncompletePublicProfileException(missing)
        }
        return identity
    }

    /**
     * Signs [post], saves it with its deduplicated attachments in one transaction, then publishes it.
     * Returns the post, or null when its attachments went missing and it was retired.
     */
    private suspend fun store(
        post: Post,
        files: List<PostFile>,
        circleId: Long?,
        inTransaction: () -> Unit,
        publish: suspend () -> BlobHash,
    ): Post? {
        // Duplicates by blob hash are dropped before signing, keeping the first of each, so the
        // signature and the saved file rows cover the same set.
        val uniqueFiles = files.distinctBy { it.blobHash }
        // Signing happens before the insert, so the post is signed before it is saved.
        post.sign(signer, uniqueFiles)

        db.runInTransaction {
            // The generated id is written back onto the post first, because the circle link and
            // every file row below refer to it.
            post.id = db.postDao().insert(post)
            // A null circle id means a public post, which gets no circle link.
            circleId?.let { db.circlePostDao().insert(CirclePost(it, post.id)) }
            uniqueFiles.onEach { file ->
                db.postFileDao().insert(file.copy(postId = post.id))
            }

            // The caller's work runs last inside the same transaction, so an exception from it
            // rolls back the post, its link and its files together.
            inTransaction.invoke()
        }

        Log.i(TAG, "Saved new ${post.audience.wire} post ${post.id} with ${uniqueFiles.size} attachments")

        // Publishing runs only after the save has committed. Any failure other than missing
        // attachments still returns the post, which stays saved locally.
        return try {
            val postHash = publish()
            Log.i(TAG, "Published post ${post.id} with hash $postHash")
            post
        } catch (e: MissingAttachmentException) {
            // Missing attachments are the one failure that retires the post, and the caller gets
            // null.
            lostAttachments.retire(post, e.missing)
            null
        }
        catch (e: Exception) {
            // The error log names only the exception class. The full exception goes through the
            // debug log below.
            Log.e(TAG, "Failed to publish post ${post.id}: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Failed to publish post ${post.id}", e)
            post
        }

    }

    companion object {
        private const val TAG = "NewPostWriter"

        fun of(bw: Bailiwick, settings: Settings): NewPostWriter {
            val signer = bw.identity.signer()
            val publisher = ContentPublisher.of(bw, settings)
            val lostAttachments = LostAttachments.of(bw, settings)
            return NewPostWriter(
                db = bw.db,
                signer = signer,
                publisher = publisher,
                lostAttachments = lostAttachments,
                owner = bw.identity.nodeId,
                publicChannelOn = { settings.publicChannelEnabled },
                cipherFor = { circleId -> EncryptorFactory.forCircle(bw.db.keyDao(), circleId) },
            )
        }
    }
}
