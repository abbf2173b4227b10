/*
 * Answers every read with a query on the database's DAOs, and sends actions and posts to the
 * database and file bytes to the blob cache. The account's NodeId is fixed at construction, so
 * getNodeId, getMe and getMyIdentities are all scoped to that one account. A post reaches a circle
 * in two steps: first its own row, then a CirclePost row joining it to the circle, both in one
 * transaction.
 */
package com.velvavo.bailiwick.storage

import androidx.lifecycle.LiveData
import com.velvavo.bailiwick.models.db.Action
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.CirclePost
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import java.io.InputStream
import java.nio.file.Path

/**
 * [BailiwickNetwork] over the Room database of the account [account]. Files go to [blobCache], or
 * to `filesDir/blobs` when none is given.
 */
class BailiwickNetworkImpl(
    private val db: BailiwickDatabase,
    private val account: NodeId,
    filesDir: Path,
    blobCache: BlobCache?,
) : BailiwickNetwork() {
    /**
     * When a cache is given, filesDir is not used; otherwise the blobs folder is created if it is
     * missing, on each construction.
     */
    private val files = blobCache ?: BlobCache(filesDir.resolve("blobs").toFile().apply { mkdirs() })

    override fun accountExists(): Boolean = db.accountDao().activeAccount() != null

    override fun getNodeId(): NodeId = account

    /**
     * Throws IllegalStateException, with the account id in the message, when no identity row
     * belongs to the account.
     */
    override fun getMe(): Identity = checkNotNull(db.identityDao().findByOwner(account)) { "No identity for $account" }

    override fun getPosts(): List<Post> = db.postDao().all()

    override fun getPostsLive(): LiveData<List<Post>> = db.postDao().allLive()

    /**
     * Two queries: the ids of the circle's posts from the join table, then the posts with those
     * ids.
     */
    override fun circlePosts(circleId: Long): List<Post> = db.postDao().findAll(db.circlePostDao().postsIn(circleId))

    override fun getCircles(): List<Circle> = db.circleDao().all()

    override fun getUsers(): List<Identity> = db.identityDao().all()

    override fun getMyIdentities(): List<Identity> = db.identityDao().identitiesFor(account)

    override fun tagsForPost(postAuthor: NodeId, uid: String): List<String> = db.tagDao().namesForPost(postAuthor, uid)

    override fun taggersFor(postAuthor: NodeId, uid: String, name: String): List<NodeId> =
        db.tagDao().taggersFor(postAuthor, uid, name)

    override fun storeAction(action: Action) {
        db.actionDao().insert(action)
    }

    override fun storePost(circleId: Long, post: Post) {
        db.runInTransaction {
            // The join row needs the row id that this insert returns, so the insert must come
            // first; the transaction keeps a post from being left without its circle.
            val postId = db.postDao().insert(post)
            db.circlePostDao().insert(CirclePost(circleId, postId))
        }
    }

    override fun storeFile(hash: BlobHash, input: InputStream) {
        // The whole stream is read into memory first; a false result from the cache becomes an
        // IllegalStateException.
        check(files.store(hash, input.readBytes())) { "Could not store file $hash" }
    }

    /**
     * The row id from the insert is written back onto the Circle that is returned, so callers can
     * use it straight away.
     */
    override fun createCircle(name: String, identity: Identity): Circle =
        Circle(name, identity.id, null).also { it.id = db.circleDao().insert(it) }
}
