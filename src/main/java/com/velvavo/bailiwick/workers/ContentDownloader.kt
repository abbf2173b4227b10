package com.velvavo.bailiwick.workers

import android.util.Log

import com.google.gson.Gson
import com.velvavo.bailiwick.ciphers.ChunkedAesGcm
import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.crypto.EncryptorFactory
import com.velvavo.bailiwick.models.EditAttachments
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostCopy
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.models.db.PullRefusal
import com.velvavo.bailiwick.models.db.RetiredPost
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohFileDef
import com.velvavo.bailiwick.models.iroh.IrohIdentity
import com.velvavo.bailiwick.models.iroh.IrohPost
import com.velvavo.bailiwick.models.iroh.IrohReaction
import com.velvavo.bailiwick.models.iroh.IrohTag
import com.velvavo.bailiwick.models.iroh.PublicInteractionEntry
import com.velvavo.bailiwick.models.iroh.UserManifest
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode
import com.velvavo.bailiwick.storage.iroh.downloadBlobFrom
import com.velvavo.bailiwick.storage.iroh.fetchBlobFrom
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Callable

/**
 * Fetches the content blobs a peer's manifests list -- posts, reactions, tags and identities --
 * checks them against their authors' signatures and writes them to the database.
 *
 * A blob that is fetched but not taken (not for us, unsigned, retired, refused) goes to the
 * caller's discard list, and the caller deletes it from the store. Content on a post whose author
 * we do not pull is refused: a [PullRefusal] remembers it until that author is pulled.
 */
class ContentDownloader(
    val iroh: IrohNode,
    val db: BailiwickDatabase,
    private val remover: PostRemover,
    /** Our own node id: content on our own posts is always taken. */
    private val self: NodeId? = null,
    /** The nodes worth asking for a contact's circle content; null falls back to the contact. */
    private val circleProviders: (NodeId) -> List<NodeId>? = { null },
    /** Told of every new post: its hash, the author's name and node id. */
    private val onNewPost: (BlobHash, String, NodeId) -> Unit = { _, _, _ -> },
    private val clock: () -> Long = System::currentTimeMillis,
    /** Whether downloads are allowed now; a post's attachments are fetched with it only then. */
    private val mayDownload: () -> Boolean = { true },
) {
    val gson: Gson = GsonProvider.gson

    /** Download [hash] from the first of [providers] that has it; a failure is logged. */
    suspend fun downloadBlobOrLog(hash: BlobHash, providers: List<NodeId>, what: String): ByteArray? {
        val bytes = if (providers.isEmpty()) iroh.getBlob(hash) else iroh.downloadBlobFrom(hash, providers)
        if (bytes == null) Log.w(TAG, "Could not download $what $hash")
        return bytes
    }

    /** Hand [hash] to the caller's discard list, so the caller deletes the blob. */
    fun discard(hash: BlobHash, discards: MutableCollection<BlobHash>) {
        discards.add(hash)
    }

    /** Delete blobs that were fetched but not taken. */
    suspend fun discardFetched(hashes: Collection<BlobHash>) = remover.forget(hashes)

    /** Delete the blobs of retired content. */
    suspend fun forgetRetired(hashes: Collection<BlobHash>) = remover.forget(hashes)

    private fun providersFor(peer: NodeId): List<NodeId> = circleProviders(peer) ?: listOf(peer)

    /**
     * The identity behind [hash], published and signed by [peer]. An identity already stored
     * under that hash is returned as it is; otherwise the peer's identity row is created or
     * brought up to date. Null when it cannot be fetched or is not signed by [peer].
     */
    suspend fun downloadIdentity(
        hash: BlobHash,
        peer: NodeId,
        providers: List<NodeId> = providersFor(peer),
    ): Identity? {
        db.identityDao().findByHash(hash)?.takeIf { it.owner == peer }?.let { return it }
        val bytes = downloadBlobOrLog(hash, providers, "identity") ?: return null
        val published = parse(bytes, IrohIdentity::class.java)
        val name = published?.name
        if (published == null || name == null || !published.isSignedBy(peer)) {
            Log.w(TAG, "Identity $hash from ${peer.take(12)}… is not signed by them, ignoring")
            return null
        }
        // The picture is fetched now so it shows without a further round trip; a failure only
        // leaves the picture missing.
        published.profilePicHash?.let { if (!iroh.hasBlob(it)) iroh.downloadBlobFrom(it, providers) }
        val existing = published.uid?.let { db.identityDao().findByOwnerAndUid(peer, it) }
            ?: db.identityDao().findByOwner(peer)
        if (existing != null) {
            existing.blobHash = hash
            existing.name = name
            existing.profilePicHash = published.profilePicHash
            existing.uid = published.uid ?: existing.uid
            db.identityDao().update(existing)
            return existing
        }
        val created = Identity(hash, peer, name, published.profilePicHash, published.uid)
        created.id = InsertCreatedIdentity(this, created)()
        return created
    }

    /** [nodeId]'s identity, created under a provisional name when none is known yet. */
    fun findOrCreateIdentity(nodeId: NodeId): Identity {
        db.identityDao().findByOwner(nodeId)?.let { return it }
        val name = db.peerTopicDao().findByNodeId(nodeId)?.displayName
            ?: db.followDao().find(nodeId)?.displayName
            ?: nodeId.take(12)
        val created = Identity(null, nodeId, name, null)
        created.id = InsertCreatedIdentity(this, created)()
        return created
    }

    /** The uid of [peer]'s post that we hold under [hash], or null. */
    fun heldPostUid(hash: BlobHash, peer: NodeId): String? {
        val post = db.postDao().findByHash(hash)
            ?: db.postCopyDao().findByHash(hash)?.let { db.postDao().findOrNull(it.postId) }
            ?: return null
        return post.uid.takeIf { db.identityDao().find(post.authorId)?.owner == peer }
    }

    /** Fetch, open and store a post [peer] lists in a circle manifest. */
    suspend fun downloadPost(
        hash: BlobHash,
        peer: NodeId,
        cipher: Encryptor,
        author: Identity?,
        discards: MutableCollection<BlobHash>,
    ) {
        if (heldPostUid(hash, peer) != null || db.blockedBlobDao().isBlocked(hash)) return
        val sealed = downloadBlobOrLog(hash, providersFor(peer), "post") ?: return
        val plain = open(sealed, cipher)
        if (plain == null) {
            Logs.d(TAG, "Post $hash from ${peer.take(12)}… does not open with our keys")
            discard(hash, discards)
            return
        }
        storePost(plain, hash, peer, author, Audience.CIRCLE, discards, providersFor(peer))
    }

    /** Fetch and store a post from [owner]'s public channel. */
    suspend fun downloadPublicPost(
        hash: BlobHash,
        owner: NodeId,
        providers: List<NodeId>,
        author: Identity?,
        discards: MutableCollection<BlobHash>,
    ) {
        if (heldPostUid(hash, owner) != null || db.blockedBlobDao().isBlocked(hash)) return
        val bytes = downloadBlobOrLog(hash, providers, "public post") ?: return
        storePost(bytes, hash, owner, author, Audience.PUBLIC, discards, providers)
    }

    private suspend fun storePost(
        bytes: ByteArray,
        hash: BlobHash,
        peer: NodeId,
        author: Identity?,
        audience: Audience,
        discards: MutableCollection<BlobHash>,
        providers: List<NodeId>,
    ) {
        val irohPost = parse(bytes, IrohPost::class.java)
        val uid = irohPost?.postId
        val signingBytes = irohPost?.takeIf { it.isComplete() }
            ?.signingBytes(irohPost.files!!.map { it.plainHash!! }, audience)
        if (irohPost == null || uid == null || signingBytes == null ||
            !signedBy(peer, signingBytes, irohPost.signature!!)
        ) {
            Log.w(TAG, "Post $hash from ${peer.take(12)}… is incomplete or not signed by them, discarding")
            discard(hash, discards)
            return
        }
        if (db.retiredPostDao().isRetired(peer, uid)) {
            Logs.d(TAG, "Post $uid of ${peer.take(12)}… was retired, discarding $hash")
            discard(hash, discards)
            return
        }
        val parent = irohPost.parentAuthor?.let { it to irohPost.parent!! }
        if (parent != null && refused(hash, peer, parent.first)) {
            discard(hash, discards)
            return
        }
        val files = irohPost.files!!.map {
            PostFile(
                postId = 0, blobHash = it.blobHash, mimeType = it.mimeType, plainHash = it.plainHash,
                size = it.size, cached = false, width = it.width, height = it.height,
                durationMs = it.durationMs, thumbnailHash = it.thumbnail, blurHash = it.blurHash,
            )
        }
        val existing = db.postDao().findByOwnerAndUid(peer, uid)
        if (existing != null) {
            if ((irohPost.editedAt ?: 0L) > (existing.editedAt ?: 0L)) {
                // An edit: the row takes the new text and files; the old blob goes, and so do the
                // blobs of the replaced files that no row names any more.
                val replaced = db.postFileDao().filesForPost(existing.id)
                val adopt = AdoptCopyAdopted(this, existing, hash, irohPost.timestamp,
                    irohPost.editedAt, irohPost.text!!, irohPost.signature!!, files)
                val markFetched = fetchFiles(files, peer, audience, providers)
                db.runInTransaction { adopt(); markFetched() }
                existing.blobHash?.let { if (it != hash) discard(it, discards) }
                EditAttachments.orphans(replaced) { db.postFileDao().countByHash(it) > 0 }.forEach { discard(it, discards) }
                Log.i(TAG, "Edited post $uid of ${peer.take(12)}… now at $hash")
            } else if (db.postCopyDao().findByHash(hash) == null && existing.blobHash != hash) {
                // The same post sealed for another circle of ours.
                db.postCopyDao().insert(PostCopy(existing.id, hash))
            }
            return
        }
        val markFetched = fetchFiles(files, peer, audience, providers)
        val lastTouchedAt = maxOf(irohPost.timestamp, db.postDao().lastActivityOn(peer, uid))
        val (identity, postId) = db.runInTransaction(Callable {
            StoreNewPost(author, this, peer, irohPost, parent, hash.value, irohPost.text!!,
                irohPost.signature!!, lastTouchedAt, uid, irohPost.editedAt, audience)()
                .also { (_, id) -> files.forEach { db.postFileDao().insert(it.copy(postId = id)) }; markFetched() }
        })
        parent?.let { db.postDao().touch(it.second, it.first, irohPost.timestamp) }
        Log.i(TAG, "Stored ${audience.wire} post $uid ($postId) of ${peer.take(12)}… from $hash")
        onNewPost(hash, identity.name, peer)
    }

    /**
     * Fetch the attachments of a post about to be stored, while downloads are allowed. Returns what
     * marks them fetched, to run once their rows are in, so the post shows with them.
     */
    private suspend fun fetchFiles(files: List<PostFile>, peer: NodeId, audience: Audience, providers: List<NodeId>): () -> Unit {
        val fetched = mutableListOf<Pair<PostFile, Long>>()
        for (file in files) {
            if (!mayDownload()) break
            val size = fetchFile(file, peer, audience, providers)
            if (size == null) Log.w(TAG, "Could not fetch attachment ${file.blobHash}") else fetched.add(file to size)
        }
        return { fetched.forEach { (file, size) -> db.postFileDao().markFetched(file.blobHash, file.size ?: size, size) } }
    }

    /**
     * Fetch the attachment [file] of [author]'s post from [providers] and keep it opened in the blob
     * cache. Returns its stored size, or null when it could not be fetched or opened.
     */
    suspend fun fetchFile(file: PostFile, author: NodeId, audience: Audience, providers: List<NodeId>): Long? {
        if (!iroh.fetchBlobFrom(file.blobHash, providers)) return null
        val size = iroh.blobSize(file.blobHash) ?: return null
        // A public attachment is plaintext; a circle one is sealed with one of the author's circle keys.
        val plain = if (audience == Audience.PUBLIC) iroh.getBlob(file.blobHash) else ByteArrayOutputStream().let { out ->
            val keys = EncryptorFactory.circleKeysFor(db.contactKeyDao(), author)
            ChunkedAesGcm.decrypt(keys, size, { offset, length -> iroh.readBlob(file.blobHash, offset, length) }, out)
                ?.let { out.toByteArray() }
        }
        return size.takeIf { plain != null && remover.blobCache.store(file.blobHash, plain) }
    }

    /** Replace [existing]'s content with an edited version of it, keeping its id. */
    fun adoptCopyRows(
        existing: Post,
        hash: BlobHash,
        timestamp: Long,
        editedAt: Long?,
        text: String,
        signature: String,
        newFiles: List<PostFile>,
    ) {
        val edited = existing.copy(
            blobHash = hash, timestamp = timestamp, editedAt = editedAt, text = text, signature = signature,
        )
        edited.id = existing.id
        db.postDao().update(edited)
        db.postFileDao().deleteForPost(existing.id)
        newFiles.forEach { db.postFileDao().insert(it.copy(postId = existing.id)) }
    }

    /** Fetch, open and apply a reaction [peer] lists in a circle manifest. */
    suspend fun downloadReaction(hash: BlobHash, peer: NodeId, cipher: Encryptor, discards: MutableCollection<BlobHash>) {
        if (db.reactionDao().reactionExists(hash) || db.blockedBlobDao().isBlocked(hash)) return
        val sealed = downloadBlobOrLog(hash, providersFor(peer), "reaction") ?: return
        val reaction = open(sealed, cipher)?.let { parse(it, IrohReaction::class.java) }
        // A circle lists only its owner's own reactions.
        if (reaction == null || reaction.authorNodeId != peer) {
            discard(hash, discards)
            return
        }
        applyReaction(reaction, hash, peer, Audience.CIRCLE, discards)
    }

    /** Fetch, open and apply a tag [peer] lists in a circle manifest. */
    suspend fun downloadTag(hash: BlobHash, peer: NodeId, cipher: Encryptor, discards: MutableCollection<BlobHash>) {
        if (db.tagDao().tagExists(hash) || db.blockedBlobDao().isBlocked(hash)) return
        val sealed = downloadBlobOrLog(hash, providersFor(peer), "tag") ?: return
        val tag = open(sealed, cipher)?.let { parse(it, IrohTag::class.java) }
        if (tag == null || tag.authorNodeId != peer) {
            discard(hash, discards)
            return
        }
        applyTag(tag, hash, peer, Audience.CIRCLE, discards)
    }

    /** Fetch and apply a reaction or tag [owner]'s public channel lists. */
    suspend fun downloadPublicInteraction(
        entry: PublicInteractionEntry,
        owner: NodeId,
        providers: List<NodeId>,
        discards: MutableCollection<BlobHash>,
    ) {
        val hash = entry.hash ?: return
        if (db.reactionDao().reactionExists(hash) || db.tagDao().tagExists(hash)) return
        if (db.blockedBlobDao().isBlocked(hash)) return
        downloadPublicInteractionBody(hash, providers, entry, owner, discards)
    }

    /**
     * Apply a reaction signed by its author: add it, or with a removal mark it removed. A reaction
     * older than what we hold changes nothing.
     */
    fun applyReaction(
        reaction: IrohReaction,
        hash: BlobHash,
        nodeId: NodeId,
        audience: Audience,
        discards: MutableCollection<BlobHash>,
    ) {
        val postUid = reaction.postId
        val postAuthor = reaction.postAuthor
        val bytes = reaction.signingBytes(audience)
        if (postUid == null || postAuthor == null || bytes == null ||
            !signedBy(reaction.authorNodeId, bytes, reaction.signature)
        ) {
            Log.w(TAG, "Reaction $hash from ${nodeId.take(12)}… is not signed by its author, discarding")
            discard(hash, discards)
            return
        }
        if (refused(hash, nodeId, postAuthor)) {
            discard(hash, discards)
            return
        }
        val dao = db.reactionDao()
        val held = dao.findAny(postAuthor, postUid, reaction.authorNodeId, reaction.emoji)
        if (held != null && held.timestamp >= reaction.timestamp && (held.removedAt ?: held.timestamp) >= reaction.timestamp) {
            discard(hash, discards)
            return
        }
        if (reaction.isRemoval) {
            if (held == null) discard(hash, discards) else dao.markRemoved(held.id, reaction.timestamp, hash)
            return
        }
        db.runInTransaction {
            held?.let { dao.delete(it) }
            InsertReactionPlain(this, postUid, postAuthor, reaction, hash.value, audience)()
        }
        held?.blobHash?.let { if (it != hash) discard(it, discards) }
        Logs.d(TAG, "Reaction ${reaction.emoji} of ${reaction.authorNodeId.take(12)}… on $postUid stored")
    }

    /** Apply a tag signed by its tagger, the same way as [applyReaction]. */
    fun applyTag(
        tag: IrohTag,
        hash: BlobHash,
        nodeId: NodeId,
        audience: Audience,
        discards: MutableCollection<BlobHash>,
    ) {
        val postUid = tag.postId
        val postAuthor = tag.postAuthor
        val name = tag.name
        val bytes = tag.signingBytes(audience)
        if (postUid == null || postAuthor == null || name == null || !tag.hasNormalName() || bytes == null ||
            !signedBy(tag.authorNodeId, bytes, tag.signature)
        ) {
            Log.w(TAG, "Tag $hash from ${nodeId.take(12)}… is malformed or not signed by its tagger, discarding")
            discard(hash, discards)
            return
        }
        if (refused(hash, nodeId, postAuthor)) {
            discard(hash, discards)
            return
        }
        // A tag names a post we hold; its row points at the post.
        if (db.postDao().findByOwnerAndUid(postAuthor, postUid) == null) {
            Logs.d(TAG, "Tag $hash is on post $postUid, which we do not hold")
            discard(hash, discards)
            return
        }
        val dao = db.tagDao()
        val held = dao.findAny(postAuthor, postUid, tag.authorNodeId, name)
        if (held != null && held.timestamp >= tag.timestamp && (held.removedAt ?: held.timestamp) >= tag.timestamp) {
            discard(hash, discards)
            return
        }
        if (tag.isRemoval) {
            if (held == null) discard(hash, discards) else dao.markRemoved(held.id, tag.timestamp, hash)
            return
        }
        db.runInTransaction {
            held?.let { dao.delete(it) }
            InsertTagPlain(this, postUid, postAuthor, name, tag.authorNodeId.value, tag, hash.value, audience)()
        }
        held?.blobHash?.let { if (it != hash) discard(it, discards) }
        Logs.d(TAG, "Tag $name of ${tag.authorNodeId.take(12)}… on $postUid stored")
    }

    /**
     * Note which of [peer]'s posts their manifest lists. With a [complete] listing, their other
     * posts of that [audience] are marked unlisted; listed ones are listed again.
     */
    fun recordListing(peer: NodeId, listed: Set<BlobHash>, complete: Boolean, audience: Audience = Audience.CIRCLE) {
        val posts = postsOf(peer, audience)
        val (shown, hidden) = posts.partition { isListed(it, listed) }
        db.runInTransaction {
            if (shown.isNotEmpty()) db.postDao().setUnlisted(shown.map { it.id }, false)
            if (complete && hidden.isNotEmpty()) db.postDao().setUnlisted(hidden.map { it.id }, true)
        }
    }

    /**
     * Retire [peer]'s posts of [audience] that their manifest no longer lists although they are
     * still inside the retention window: the author took them down. Older ones merely aged out of
     * the manifest and stay until contact retention drops them.
     */
    suspend fun retireUnlisted(
        peer: NodeId,
        listed: Set<BlobHash>,
        retired: MutableCollection<BlobHash>,
        audience: Audience = Audience.CIRCLE,
    ) {
        val since = clock() - UserManifest.RETENTION_PERIOD_MS
        for (post in postsOf(peer, audience)) {
            if (isListed(post, listed) || post.timestamp < since) continue
            Log.i(TAG, "Post ${post.uid} of ${peer.take(12)}… is no longer listed, retiring it")
            retire(post, peer, retired)
        }
    }

    /**
     * Retire [peer]'s post published under [hash], which their manifest lists as retired. While we
     * hold another encryption of the post (a key rotation sealed it anew), only [hash] goes: its
     * copy row, or the post's own blob, whose place the other copy takes: the post's files then take
     * the blobs that copy lists, and the ones sealed along with [hash] go.
     */
    suspend fun processDeleteAction(hash: BlobHash, peer: NodeId, retired: MutableCollection<BlobHash>) {
        val uid = heldPostUid(hash, peer) ?: return
        val post = db.postDao().findByOwnerAndUid(peer, uid) ?: return
        val copies = db.postCopyDao().copiesOf(post.id)
        val other = copies.firstOrNull { it.blobHash != hash }
        if (post.blobHash != hash || other != null) {
            // The copy's post was fetched when the copy was taken up.
            val listed = if (post.blobHash != hash) emptyList() else iroh.getBlob(other!!.blobHash)
                ?.let { open(it, EncryptorFactory.forPeer(db.contactKeyDao(), peer, readsAs(IrohPost::class.java))) }
                ?.let { parse(it, IrohPost::class.java)?.files }.orEmpty()
            val stored = listed.associate { it.blobHash to iroh.blobSize(it.blobHash) }
            val left = db.runInTransaction(Callable {
                copies.filter { it.blobHash == hash }.forEach { db.postCopyDao().delete(it.id) }
                if (post.blobHash == hash) {
                    db.postDao().updateHash(post.id, other!!.blobHash)
                    db.postCopyDao().delete(other.id)
                }
                followCopy(post.id, listed, stored)
            })
            retired.add(hash)
            retired.addAll(left)
            Log.i(TAG, "Post $uid of ${peer.take(12)}… is no longer sealed as $hash")
            return
        }
        Log.i(TAG, "Post $uid of ${peer.take(12)}… was retired by its author")
        retire(post, peer, retired)
    }

    /**
     * Each file row of [postId] takes the blob and thumbnail hash [listed] gives its plain hash, and
     * a cached file moves with it in the blob cache. A row's stored size becomes that blob's size
     * in [stored], null when the store doesn't hold it. Returns the blob hashes the rows left.
     */
    private fun followCopy(postId: Long, listed: List<IrohFileDef>, stored: Map<BlobHash, Long?>): List<BlobHash> =
        db.postFileDao().filesForPost(postId).mapNotNull { file ->
            val sealed = listed.firstOrNull { it.plainHash == file.plainHash } ?: return@mapNotNull null
            db.postFileDao().delete(file.id)
            db.postFileDao().insert(file.copy(blobHash = sealed.blobHash, thumbnailHash = sealed.thumbnail, storedSize = stored[sealed.blobHash]).also { it.id = file.id })
            if (file.cached) remover.blobCache.run { adopt(sealed.blobHash, File(cacheDir, file.blobHash.value)) }
            file.blobHash
        }

    /** Drop [owner]'s reaction or tag published under [hash]. */
    fun retireInteraction(hash: BlobHash, owner: NodeId, retired: MutableCollection<BlobHash>) {
        db.reactionDao().findByAuthorAndBlob(owner, hash)?.let {
            db.reactionDao().delete(it)
            retired.add(hash)
        }
        db.tagDao().findByAuthorAndBlob(owner, hash)?.let {
            db.tagDao().delete(it)
            retired.add(hash)
        }
    }

    /** Forget the refusals of content [peer] no longer lists. */
    fun forgetUnlistedRefusals(peer: NodeId, keep: Set<BlobHash>) {
        db.pullRefusalDao().refusedFrom(peer).filter { it !in keep }.forEach { db.pullRefusalDao().delete(it) }
    }

    private suspend fun retire(post: Post, peer: NodeId, retired: MutableCollection<BlobHash>) {
        db.retiredPostDao().insert(RetiredPost(peer, post.uid, clock()))
        remover.retireContactPost(post, retired)
    }

    private fun postsOf(peer: NodeId, audience: Audience): List<Post> =
        db.postDao().postsByOwner(peer).filter { it.audience == audience }

    private fun isListed(post: Post, listed: Set<BlobHash>): Boolean =
        post.blobHash in listed || db.postCopyDao().copiesOf(post.id).any { it.blobHash in listed }

    /**
     * Whether content [lister] sent on a post by [postAuthor] is refused because we pull neither
     * that author nor are them; a refusal is recorded so the content is taken up once we do.
     */
    private fun refused(hash: BlobHash, lister: NodeId, postAuthor: NodeId): Boolean {
        if (postAuthor == lister || postAuthor == self || db.followDao().isPulled(postAuthor)) return false
        if (db.pullRefusalDao().find(hash) == null) {
            db.pullRefusalDao().insert(PullRefusal(hash, lister, postAuthor, clock()))
        }
        Logs.d(TAG, "Content $hash from ${lister.take(12)}… is on a post of ${postAuthor.take(12)}…, " +
            "whom we do not pull")
        return true
    }

    private fun open(sealed: ByteArray, cipher: Encryptor): ByteArray? =
        try {
            cipher.decrypt(sealed).takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }

    private fun <T> parse(bytes: ByteArray, type: Class<T>): T? =
        try {
            gson.fromJson(String(bytes, Charsets.UTF_8), type)
        } catch (e: Exception) {
            null
        }

    private fun signedBy(nodeId: NodeId, bytes: ByteArray, signature: String): Boolean =
        try {
            NodeIdCodec.verifier(nodeId).verifyFromString(bytes, signature)
        } catch (e: Exception) {
            false
        }

    companion object {
        private const val TAG = "ContentDownloader"

        /** A validator for [com.velvavo.bailiwick.ciphers.MultiCipher]: the plaintext reads as [type]. */
        fun readsAs(type: Class<*>): (ByteArray) -> Boolean = { bytes ->
            try {
                GsonProvider.gson.fromJson(String(bytes, Charsets.UTF_8), type) != null
            } catch (e: Exception) {
                false
            }
        }
    }
}
