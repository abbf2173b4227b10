package com.velvavo.bailiwick.workers

import android.util.Log

import com.google.gson.Gson
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.ciphers.ChunkedAesGcm
import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.models.MediaTypes
import com.velvavo.bailiwick.models.PostTags
import com.velvavo.bailiwick.models.db.Action
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.models.db.Reaction
import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohFileDef
import com.velvavo.bailiwick.models.iroh.IrohIdentity
import com.velvavo.bailiwick.models.iroh.IrohPost
import com.velvavo.bailiwick.models.iroh.IrohReaction
import com.velvavo.bailiwick.models.iroh.IrohTag
import com.velvavo.bailiwick.models.iroh.TagEntry
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.signatures.Signer
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.ImageMetadata
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.PartFiles

import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.util.Base64

/**
 * Publishes local posts, files, identities, tags and reactions to the iroh
 * blob store, sealed under the given [Encryptor], or in plaintext for public
 * content.
 */
class ContentPublisher(
    internal val iroh: IrohNode,
    private val db: BailiwickDatabase,
    private val signer: Signer? = null,
    /** Whether the public channel is on; read when an interaction would go
     * out in public. */
    private val publicChannelOn: () -> Boolean = { true },
    /** What is on screen right now. Evaluated per operation, never captured
     * once. */
    private val viewing: () -> Viewing = { Viewing.Public },
    /** Resolves the cipher for one of our circles, or null when there is none. */
    private val circleCipher: (Long) -> Encryptor? = PostRemover.ownCircleCipher(db),
) {
    private val gson: Gson = GsonProvider.gson

    /**
     * Store an interaction, sealed under [cipher], or in plaintext when there
     * is none.
     */
    private suspend fun <T> storeInteraction(obj: T, cipher: Encryptor?): BlobHash =
        if (cipher != null) storeEncrypted(obj, cipher)
        else iroh.storeBlob(gson.toJson(obj).toByteArray())

    /** Serialize and store an object as an encrypted blob. Returns the blob hash. */
    private suspend fun <T> storeEncrypted(obj: T, cipher: Encryptor): BlobHash {
        val json = gson.toJson(obj).toByteArray()
        val encrypted = cipher.encrypt(json)
        return iroh.storeBlob(encrypted)
    }

    /** Publish our public identity. Unencrypted — any peer can read it. */
    suspend fun publishIdentity(identity: Identity): BlobHash {
        // Signed when we have a signer.
        val unsigned = IrohIdentity(
            name = identity.name,
            profilePicHash = identity.profilePicHash,
            uid = identity.uid,
        )
        // A signer signs the identity's signing bytes. checkNotNull throws if those bytes are
        // null.
        val irohIdentity =
            if (signer != null) unsigned.copy(
                signature = Base64.getEncoder().encodeToString(
                    signer.sign(checkNotNull(unsigned.signingBytes()))
                )
            ) else unsigned

        val json = gson.toJson(irohIdentity)
        val blobHash = iroh.storeBlob(json.toByteArray())

        // Update local record with blob hash
        identity.blobHash = blobHash
        // The hash is written both to the object passed in and to its stored row, so the caller's
        // copy stays in sync.
        db.identityDao().updateHash(identity.id, blobHash)

        Log.i(TAG, "Published identity: $blobHash")
        return blobHash
    }

    /**
     * Publish a post and its files encrypted under [cipher], and clear the
     * post's retired-key flag in [circleId].
     */
    suspend fun publishPost(
        post: Post,
        circleId: Long,
        cipher: Encryptor,
    ): BlobHash {
        Log.i(
            TAG,
            "publishPost: using cipher ${cipher.javaClass.simpleName} for circle $circleId",
        )

        val postFiles = db.postFileDao().filesForPost(post.id)
        val sentAt = post.timestamp

        // Every attachment must be in our store before anything is published,
        // so a missing file cannot leave half a post behind.
        val stillMissing = postFiles.filterNot { iroh.hasBlob(it.blobHash) }
        // All attachments are checked before any blob is stored. A missing file therefore fails
        // the whole post with nothing published, rather than leaving orphaned file blobs behind.
        if (stillMissing.isNotEmpty()) {
            throw MissingAttachmentException(post.id, stillMissing.map { it.blobHash })
        }

        // Publish files first, collecting their definitions; missing metadata
        // is recorded on the way.
        val publishedFiles = postFiles.map { file ->
            val published = publishFile(file.blobHash, cipher)
                ?: throw MissingAttachmentException(post.id, listOf(file.blobHash))
            // The plaintext hash and size come from the chunked encryption pass, not from the
            // stored blob. This lets a reader check what it decrypts against the published
            // definition.
            val measured = recordedMetadata(file, published.second.hash, published.second.size)
            val thumbnailHash = publishThumbnail(file, cipher)
            IrohFileDef(
                mimeType = file.mimeType,
                blobHash = published.first,
                plainHash = measured.plainHash,
                size = measured.size,
                width = measured.width,
                height = measured.height,
                durationMs = measured.durationMs,
                thumbnail = thumbnailHash,
                blurHash = measured.blurHash,
            ).also {
                Logs.d(TAG, "Encrypted file ${file.blobHash} (${published.second.size} bytes) -> ${published.first}")
            }
        }

        // Build the post body with its files.
        val irohPost = IrohPost(
            postId = post.uid,
            timestamp = sentAt,
            editedAt = post.editedAt,
            parent = post.parentUid,
            text = post.text,
            files = publishedFiles,
            signature = post.signature,
            parentAuthor = post.parentAuthor,
        )

        // The post body is stored last, so it only ever names file and thumbnail hashes that
        // already exist in the store.
        val blobHash = storeEncrypted(irohPost, cipher)

        // Update the local record and clear the retired-key flag.
        db.runInTransaction {
            db.postDao().updateHash(post.id, blobHash)
            db.circlePostDao().setUnderRetiredKey(circleId, post.id, false)
        }

        Log.i(TAG, "Published post: $blobHash with ${publishedFiles.size} files")
        return blobHash
    }

    /**
     * Publish a public post in plaintext. Attachments are already plaintext
     * and are referenced by their own hashes; a thumbnail is included only
     * when it is in our store.
     */
    suspend fun publishPublicPost(post: Post): BlobHash {
        // A non-public post throws IllegalArgumentException here, before anything is read or
        // stored.
        require(post.audience == Audience.PUBLIC) { "Post ${post.id} is not public" }

        val postFiles = db.postFileDao().filesForPost(post.id)
        val stillMissing = postFiles.filterNot { iroh.hasBlob(it.blobHash) }
        if (stillMissing.isNotEmpty()) {
            throw MissingAttachmentException(post.id, stillMissing.map { it.blobHash })
        }

        val publishedFiles = postFiles.map { file ->
            val size = iroh.blobSize(file.blobHash)
                ?: throw MissingAttachmentException(post.id, listOf(file.blobHash))
            val measured = recordedMetadata(file, file.blobHash, size)
            // An absent thumbnail is dropped rather than failing the post, unlike a missing
            // attachment.
            val thumbnailHash = file.thumbnailHash?.takeIf { iroh.hasBlob(it) }
            if (file.thumbnailHash != null && thumbnailHash == null) {
                Log.w(TAG, "Thumbnail ${file.thumbnailHash} of ${file.blobHash} is not in our store; publishing without it")
            }
            IrohFileDef(
                mimeType = file.mimeType,
                blobHash = file.blobHash,   // already plaintext
                plainHash = file.blobHash,
                size = measured.size,
                width = measured.width,
                height = measured.height,
                durationMs = measured.durationMs,
                thumbnail = thumbnailHash,
                blurHash = measured.blurHash,
            )
        }

        val irohPost = IrohPost(
            postId = post.uid,
            timestamp = post.timestamp,
            editedAt = post.editedAt,
            parent = post.parentUid,
            text = post.text,
            files = publishedFiles,
            signature = post.signature,
            parentAuthor = post.parentAuthor,
            audience = Audience.PUBLIC,
        )
        val blobHash = iroh.storeBlob(gson.toJson(irohPost).toByteArray())
        db.postDao().updateHash(post.id, blobHash)
        Log.i(TAG, "Published public post: $blobHash with ${publishedFiles.size} files")
        return blobHash
    }

    /**
     * Publish a freshly created post, then its tags. A failure to tag is
     * logged and does not fail the publish.
     */
    suspend fun publishNewPost(
        post: Post,
        circleId: Long,
        cipher: Encryptor,
        tagInput: String,
        now: Long = System.currentTimeMillis(),
    ): BlobHash = withTags(post, tagInput, now) { publishPost(post, circleId, cipher) }

    /** Public counterpart of [publishNewPost]. */
    suspend fun publishNewPublicPost(
        post: Post,
        tagInput: String,
        now: Long = System.currentTimeMillis(),
    ): BlobHash = withTags(post, tagInput, now) { publishPublicPost(post) }

    private suspend fun withTags(
        post: Post,
        tagInput: String,
        now: Long,
        publish: suspend () -> BlobHash,
    ): BlobHash {
        // The tags are attempted only after the post is published. A failure to publish propagates
        // and no tags are placed, but a failure to tag is only logged.
        val hash = publish()
        try {
            val tags = publishTags(post, tagInput, now)
            Log.i(TAG, "Tagged post ${post.id} with ${tags.size} tags")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to publish the tags of post ${post.id}: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Failed to publish the tags of post ${post.id}", e)
        }
        return hash
    }

    /**
     * Record the plaintext hash and size of an attachment that lacks them,
     * and for images its dimensions and blur hash.
     */
    private suspend fun recordedMetadata(file: PostFile, plainHash: BlobHash, size: Long): PostFile {
        // A file is measured only when its plaintext hash or size is missing. An existing record
        // with both is returned unchanged.
        if (file.plainHash != null && file.size != null) return file
        // Only images are measured.
        val measured = if (!MediaTypes.isImage(file.mimeType)) null else
            iroh.getBlob(file.blobHash)?.let { ImageMetadata.read(it) }
        // Non-images, blobs missing from the store, and images that fail to read keep whatever
        // dimensions and blur hash were already recorded.
        val width = measured?.width ?: file.width
        val height = measured?.height ?: file.height
        val blurHash = measured?.blurHash ?: file.blurHash
        db.postFileDao().updateMetadata(file.id, plainHash, size, width, height, blurHash)
        return file.copy(plainHash = plainHash, size = size, width = width, height = height, blurHash = blurHash)
    }

    /**
     * Publish the thumbnail of [file] encrypted under [cipher]. Returns null
     * when it has none or the thumbnail is not in our store.
     */
    private suspend fun publishThumbnail(file: PostFile, cipher: Encryptor): BlobHash? {
        val thumbnail = file.thumbnailHash ?: return null
        val published = publishFile(thumbnail, cipher)
        if (published == null) {
            Log.w(TAG, "Thumbnail $thumbnail of ${file.blobHash} is not in our store; publishing without it")
            return null
        }
        return published.first
    }

    /**
     * Publish a file encrypted, returning its new hash and its plaintext's.
     * Returns null if the file is not in our store.
     *
     * The file is encrypted chunk by chunk into a part file, which is stored
     * and then released.
     */
    suspend fun publishFile(
        plainHash: BlobHash,
        cipher: Encryptor,
    ): Pair<BlobHash, ChunkedAesGcm.Plaintext>? {
        // Files are sealed chunk by chunk with a single AES key, so a cipher that yields no key or
        // several keys is rejected before anything is read or written.
        val key = ChunkedAesGcm.keysOf(cipher)
            .singleOrNull()
            ?: throw IllegalArgumentException(
                "Files are sealed with one AES key, ${cipher.javaClass.simpleName} has none or several"
            )
        // Null when the blob is not in our store.
        val length = iroh.blobSize(plainHash) ?: return null
        // The part file is released in the finally block whether or not encryption or storing
        // succeeds. After storeBlob returns, the ciphertext is held by the store, so the local
        // copy is no longer needed.
        val sealed = PartFiles.create("publish-")
        try {
            val plaintext = BufferedOutputStream(FileOutputStream(sealed)).use { out ->
                ChunkedAesGcm.encrypt(
                    key,
                    length,
                    PlaintextReader(this, plainHash),
                    out,
                )
            }
            val blobHash = iroh.storeBlob(sealed)
            Logs.d(TAG, "Published file: $blobHash (${plaintext.size} bytes)")
            return blobHash to plaintext
        } finally {
            // The ciphertext lives in iroh's store now.
            PartFiles.release(sealed)
        }
    }

    suspend fun publishReaction(
        reaction: Reaction,
        cipher: Encryptor?,
        isRemoval: Boolean = false,
    ): BlobHash = storeReaction(reaction, cipher, isRemoval)

    /** Store a reaction, sealed under [cipher], or in plaintext when it is
     * null. */
    private suspend fun storeReaction(
        reaction: Reaction,
        cipher: Encryptor?,
        isRemoval: Boolean,
    ): BlobHash {
        // The audience follows from the cipher alone: null means public and plaintext, and any
        // cipher means circle.
        val audience = if (cipher == null) Audience.PUBLIC else Audience.CIRCLE
        // Signed when we have a signer; otherwise the stored signature is kept.
        val signature = signer?.let {
            Base64.getEncoder().encodeToString(
                it.sign(
                    IrohReaction.signingBytes(
                        audience = audience,
                        postAuthor = reaction.postAuthor,
                        postId = reaction.postUid,
                        authorNodeId = reaction.authorNodeId,
                        emoji = reaction.emoji,
                        timestamp = reaction.timestamp,
                        isRemoval = isRemoval,
                    )
                )
            )
        } ?: reaction.signature
        val irohReaction = IrohReaction(
            postId = reaction.postUid,
            authorNodeId = reaction.authorNodeId,
            emoji = reaction.emoji,
            timestamp = reaction.timestamp,
            signature = signature,
            isRemoval = isRemoval,
            postAuthor = reaction.postAuthor,
            // The wire audience is only set for public reactions.
            audience = if (audience == Audience.PUBLIC) audience else null,
        )
        val blobHash = storeInteraction(irohReaction, cipher)

        // A removal does not replace the row's hash.
        if (!isRemoval) db.reactionDao().updateHash(reaction.id, blobHash)

        Log.i(TAG, "Published ${audience.wire} reaction: $blobHash (on ${reaction.postUid}, removal=$isRemoval)")
        return blobHash
    }

    /**
     * Put our tag on a post, in public, in a circle, or only locally,
     * depending on its scope.
     */
    suspend fun publishTag(
        post: Post,
        name: String,
        now: Long = System.currentTimeMillis(),
    ): Tag? {
        val signer = this.signer ?: throw IllegalStateException("Publishing a tag needs a signer")
        val normalized = Tag.normalize(name) ?: return null
        val tagger = iroh.nodeId()
        val postAuthor = db.identityDao().find(post.authorId)?.owner ?: return null

        // Tagging is idempotent. A live tag with the same normalized name is returned as it
        // stands, and nothing is published again.
        db.tagDao().findTag(postAuthor, post.uid, tagger, normalized)?.let { return it }

        // The scope is resolved before any row is written, so a PublicChannelOffException leaves
        // the database untouched.
        val scope = scopeFor(post, tagger, postAuthor)
        // An earlier, withdrawn copy of this tag has its blobs retired.
        db.tagDao().findAny(postAuthor, post.uid, tagger, normalized)?.let {
            // Blobs of an earlier withdrawn copy are deleted before the new row is inserted. This
            // keeps the store from holding both the old tagging or removal blob and the new one.
            retireOwn(listOfNotNull(it.blobHash, it.removalBlobHash))
        }

        // Signed for the audience of its scope.
        val tag = IrohTag(
            postId = post.uid,
            postAuthor = postAuthor,
            authorNodeId = tagger,
            name = normalized,
            timestamp = now,
            audience = scope.wireAudience,
        ).signedBy(signer)
        // The row is inserted before any blob is stored. A Local scope therefore still leaves a
        // row behind, and its hash is filled in only by the Public and InCircle branches below.
        val rowId = db.tagDao().insert(
            Tag(
                postUid = post.uid,
                postAuthor = postAuthor,
                name = normalized,
                authorNodeId = tagger,
                timestamp = now,
                signature = tag.signature,
                circleId = scope.circleId,
                audience = scope.audience,
            )
        )
        PostLifetime.touch(db, postAuthor, post.uid, now)

        // Each branch re-reads the row so the caller sees the hash that was just written.
        return when (scope) {
            is InteractionScope.Public -> {
                db.tagDao().updateHash(rowId, storeInteraction(tag, null))
                Log.i(TAG, "Published public tag '$normalized' on ${post.uid}")
                db.tagDao().findTag(postAuthor, post.uid, tagger, normalized)
            }
            is InteractionScope.InCircle -> {
                db.tagDao().updateHash(rowId, storeEncrypted(tag, scope.cipher))
                Log.i(TAG, "Published a tag on ${post.uid} in circle ${scope.circle.id}")
                db.tagDao().findTag(postAuthor, post.uid, tagger, normalized)
            }
            is InteractionScope.Local -> {
                Log.w(TAG, "Tag '$normalized' on ${post.uid} has nowhere to be published; it stays local")
                db.tagDao().findTag(postAuthor, post.uid, tagger, normalized)
            }
        }
    }

    /**
     * Tag [post] with each tag parsed from [input]. Returns the tags that
     * were placed.
     */
    suspend fun publishTags(
        post: Post,
        input: String,
        now: Long = System.currentTimeMillis(),
    ): List<Tag> = PostTags.parse(input).mapNotNull { publishTag(post, it, now) }

    private fun IrohTag.signedBy(signer: Signer): IrohTag =
        copy(signature = Base64.getEncoder().encodeToString(signer.sign(checkNotNull(signingBytes(Audience.declared(audience))))))

    /**
     * Where a fresh interaction goes. [Public] when the post is public AND it
     * is ours or we are looking at the public channel; otherwise the circle it
     * belongs to, or [Local] when there is no circle or no key for it.
     */
    private fun scopeFor(post: Post, me: NodeId, postAuthor: NodeId): InteractionScope {
        // A public post gets a public interaction only if we wrote it or the public channel is on
        // screen. In that case a disabled public channel throws instead of falling back to a
        // circle. A public post viewed inside a circle goes to that circle.
        val circle = if (post.audience == Audience.PUBLIC) {
            if (postAuthor == me || viewing() == Viewing.Public) {
                if (!publicChannelOn()) throw PublicChannelOffException(post.uid)
                return InteractionScope.Public
            }
            ReactionScope.circleViewed(db, viewing())
        } else {
            ReactionScope.circleFor(db, post, me)
        }
        // A missing circle or a missing key both give Local. Local keeps the circle id when there
        // is one, so the row still records where it belongs.
        val opened = circle?.let { circleCipher(it.id) }
        return when {
            circle != null && opened != null -> InteractionScope.InCircle(circle, opened)
            else -> InteractionScope.Local(circle?.id)
        }
    }

    /** Whether an already-published interaction can be retracted, and the
     * cipher to seal the retraction under: decided by its recorded audience
     * and circle. */
    private fun publishedUnder(audience: Audience, circleId: Long?): Pair<Boolean, Encryptor?> = when {
        // Public interactions can always be retracted in plaintext. Circle ones can be retracted
        // only while we still hold that circle's key, and a row with no circle never can.
        audience == Audience.PUBLIC -> true to null
        circleId == null -> false to null
        else -> circleCipher(circleId).let { (it != null) to it }
    }

    /** Withdraw our tag: publish a signed removal when the tag was published,
     * mark the row removed and retire the tagging blob. */
    suspend fun removeTag(post: Post, name: String, now: Long = System.currentTimeMillis()): Tag? {
        val signer = this.signer ?: throw IllegalStateException("Withdrawing a tag needs a signer")
        val normalized = Tag.normalize(name) ?: return null
        val tagger = iroh.nodeId()
        val postAuthor = db.identityDao().find(post.authorId)?.owner ?: return null
        val row = db.tagDao().findTag(postAuthor, post.uid, tagger, normalized) ?: return null

        // The retraction is sealed under the circle's current key as resolved now, not the key the
        // tag was first published under.
        val (published, circleCipher) = publishedUnder(row.audience, row.circleId)
        // Nothing is published for a tag that never had a blob, such as a local-only tag, or whose
        // circle key is gone. The row is still marked removed.
        val removalHash = if (!published || row.blobHash == null) null else
            storeInteraction(
                IrohTag(
                    postId = post.uid,
                    postAuthor = postAuthor,
                    authorNodeId = tagger,
                    name = normalized,
                    timestamp = now,
                    isRemoval = true,
                    audience = row.audience.takeIf { it == Audience.PUBLIC },
                ).signedBy(signer),
                circleCipher,
            )
        db.tagDao().markRemoved(row.id, now, removalHash)
        // The tagging blob is ours and no longer needed.
        retireOwn(listOfNotNull(row.blobHash))
        Log.i(TAG, "Withdrew tag '$normalized' from ${post.uid} (removal ${removalHash ?: "not published"})")
        return db.tagDao().findAny(postAuthor, post.uid, tagger, normalized)
    }

    /** React to a post with an emoji, in public, in a circle, or only
     * locally, depending on its scope. */
    suspend fun addReaction(post: Post, emoji: String, now: Long = System.currentTimeMillis()): Reaction {
        // The signer check comes before any write, so a publisher without a signer inserts no row.
        if (signer == null) throw IllegalStateException("Publishing a reaction needs a signer")
        val reactor = iroh.nodeId()
        val postAuthor = db.identityDao().find(post.authorId)?.owner
            ?: throw IllegalStateException("The author of post ${post.id} is gone")

        db.reactionDao().findReaction(postAuthor, post.uid, reactor, emoji)?.let { return it }

        val scope = scopeFor(post, reactor, postAuthor)
        // Same rule as tags: an earlier, withdrawn copy has its blobs retired.
        db.reactionDao().findAny(postAuthor, post.uid, reactor, emoji)?.let {
            retireOwn(listOfNotNull(it.blobHash, it.removalBlobHash))
        }

        val reaction = Reaction(
            postUid = post.uid,
            postAuthor = postAuthor,
            authorNodeId = reactor,
            emoji = emoji,
            timestamp = now,
            signature = "",                 // signed as it is published
            blobHash = null,
            circleId = scope.circleId,
            audience = scope.audience,
        )
        // The generated id is set on the object before it is stored, so updateHash in
        // storeReaction targets this row.
        reaction.id = db.reactionDao().insert(reaction)
        PostLifetime.touch(db, postAuthor, post.uid, now)

        return when (scope) {
            is InteractionScope.Public -> {
                storeReaction(reaction, cipher = null, isRemoval = false)
                // The row was inserted just above, so the lookup finds it.
                db.reactionDao().findReaction(postAuthor, post.uid, reactor, emoji)!!
            }
            is InteractionScope.InCircle -> {
                publishReaction(reaction, scope.cipher)
                Log.i(TAG, "Published a reaction on ${post.uid} in circle ${scope.circle.id}")
                db.reactionDao().findReaction(postAuthor, post.uid, reactor, emoji)!!
            }
            is InteractionScope.Local -> {
                Log.w(TAG, "Reaction on ${post.uid} has nowhere to be published; it stays local")
                db.reactionDao().findReaction(postAuthor, post.uid, reactor, emoji)!!
            }
        }
    }

    /** Withdraw a reaction: publish a signed removal when the reaction was
     * published, mark the row removed and retire the reaction blob. Returns
     * the removal hash when published. */
    suspend fun removeReaction(reaction: Reaction, now: Long = System.currentTimeMillis()): BlobHash? {
        val (published, circleCipher) = publishedUnder(reaction.audience, reaction.circleId)
        val removalHash = if (!published || reaction.blobHash == null) null else
            storeReaction(reaction.copy(timestamp = now), circleCipher, isRemoval = true)
        db.reactionDao().markRemoved(reaction.id, now, removalHash)
        // Only the original reaction blob is retired. The new removal blob stays so peers can see
        // the withdrawal.
        retireOwn(listOfNotNull(reaction.blobHash))
        Log.i(TAG, "Withdrew reaction from ${reaction.postUid} (removal ${removalHash ?: "not published"})")
        return removalHash
    }

    /** Take our own interaction blobs out of the store, skipping null hashes. */
    suspend fun retireOwn(hashes: Collection<BlobHash?>) = deleteOwn(hashes.filterNotNull())

    /**
     * Delete blobs this node published from the store, logging any the store
     * did not delete.
     */
    suspend fun deleteOwn(hashes: Collection<BlobHash>) {
        // Duplicates are removed so each hash is deleted and reported once. An empty list makes no
        // call to the store.
        val distinct = hashes.distinct()
        if (distinct.isEmpty()) return

        val deleted = iroh.deleteBlobs(distinct)
        for (hash in distinct) {
            if (hash !in deleted) Log.w(TAG, "Could not delete our retired blob $hash from the store")
        }
    }

    /**
     * Our own tags in [circleId] as entries: the removal blob for a withdrawn
     * tag, the tagging blob otherwise. Tags without the blob are skipped.
     */
    suspend fun tagEntries(circleId: Long): List<TagEntry> {
        return db.tagDao().ownForCircle(iroh.nodeId(), circleId).mapNotNull { tag ->
            when {
                // A live tag with no blob, for example a local-only tag, yields no entry. A
                // withdrawn tag is listed by its removal blob at its removal time.
                tag.removedAt == null -> tag.blobHash?.let { TagEntry(it, tag.timestamp) }
                tag.removalBlobHash != null ->
                    TagEntry(tag.removalBlobHash, tag.removedAt)
                else -> null
            }
        }
    }

    /**
     * Every blob we may hold for our own post: the post plus its files and
     * thumbnails, read with the first of [ciphers] that opens it. When none
     * does, only the post itself.
     */
    suspend fun publishedBlobs(postHash: BlobHash, ciphers: List<Encryptor>): List<BlobHash> {
        // A post blob that is no longer in the store can only be listed as itself.
        val sealed = iroh.getBlob(postHash) ?: return listOf(postHash)

        for (cipher in ciphers) {
            // A key that fails to decrypt, or that yields no post or a post without files, moves
            // on to the next cipher.
            val files = try {
                gson.fromJson(
                    String(cipher.decrypt(sealed)),
                    IrohPost::class.java
                )?.files
            } catch (_: Exception) { null }
                ?: continue

            // Example: a post with two files, one of which has a thumbnail, yields 1 + 2 + 1 = 4
            // hashes.
            return listOf(postHash) +
                files.flatMap { listOfNotNull(it.blobHash, it.thumbnail) }
        }

        Log.w(TAG, "Could not open our post $postHash; its attachments stay in the store")
        return listOf(postHash)
    }

    /**
     * Retire [oldHash] by queueing a delete-post action for [audience].
     *
     * Returns the published blobs that no post file still references.
     */
    fun retireSuperseded(
        oldHash: BlobHash,
        published: List<BlobHash>,
        now: Long = System.currentTimeMillis(),
        audience: Audience = Audience.CIRCLE,
    ): List<BlobHash> {
        // The old copy is not deleted here. A delete-post action for the audience is queued
        // instead.
        db.actionDao().insert(Action.deletePostAction(oldHash, audience))
        Logs.d(TAG, "Retired superseded copy $oldHash at $now")

        // Blobs that a post file still references are kept out of the returned list.
        return published.filterNot { db.postFileDao().isReferenced(it) }
    }

    /**
     * Re-encrypt one stored blob under another key and store the result under
     * its new hash.
     */
    suspend fun reencrypt(
        hash: BlobHash,
        from: Encryptor,
        to: Encryptor,
    ): BlobHash {
        val sealed = iroh.getBlob(hash)
            ?: throw IllegalStateException("Blob $hash is not in our store")
        val json = from.decrypt(sealed)
        // An empty decryption result is treated as the old key not matching the blob.
        if (json.isEmpty()) throw IllegalStateException("Blob $hash does not open with the old key")
        return iroh.storeBlob(to.encrypt(json))
    }

    companion object {
        private const val TAG = "ContentPublisher"

        /**
         * Build a publisher from app state; [viewing] is what is on screen.
         */
        fun of(bw: Bailiwick, settings: Settings, viewing: Viewing = Viewing.All) = ContentPublisher(
            bw.iroh, bw.db, bw.identity.signer(),
            PublicChannelEnabled(settings), { viewing }
        )
    }

    /** Where a fresh interaction goes: its audience and its circle's row. */
    private sealed class InteractionScope(
        val audience: Audience,
        val circleId: Long?,
    ) {
        /** The wire audience field: only ever set for public blobs. */
        val wireAudience: Audience? get() = if (audience == Audience.PUBLIC) audience else null

        object Public : InteractionScope(Audience.PUBLIC, circleId = null)
        class InCircle(val circle: Circle, val cipher: Encryptor) :
            InteractionScope(Audience.CIRCLE, circle.id)
        /**
         * Local records the circle audience even when there is no circle, because a local
         * interaction is never public.
         */
        class Local(circleId: Long?) : InteractionScope(Audience.CIRCLE, circleId)
    }
}
