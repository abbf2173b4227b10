package com.velvavo.bailiwick.models.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface PostDao {

    @Query("SELECT * FROM post")
    fun allLive(): LiveData<List<Post>>

    @Query("SELECT * FROM post ORDER BY timestamp")
    fun all(): List<Post>

    @Query("SELECT * FROM post WHERE authorId = :authorId")
    fun postsFor(authorId: Long): List<Post>

    @Query("SELECT * FROM post WHERE authorId IN (:authorIds)")
    fun postsFor(authorIds: List<Long>): List<Post>

    @Insert
    fun insert(post: Post): Long

    /**
     * LIMIT 1 returns an arbitrary post when several share a hash.
     */
    @Query("SELECT * FROM post WHERE blobHash = :hash LIMIT 1")
    fun findByHash(hash: BlobHash): Post?

    @Query("SELECT * FROM post WHERE " +
            "timestamp >= :minTimestamp AND id IN (SELECT postId FROM postfile)")
    /**
     * Only posts with at least one postfile row pointing at their id qualify.
     */
    fun postsWithFilesSince(minTimestamp: Long): List<Post>

    /** Posts written by [owner]. */
    @Query("SELECT * FROM post WHERE authorId IN (SELECT id FROM identity WHERE owner = :owner) " +
            "ORDER BY timestamp")
    fun postsByOwner(owner: NodeId): List<Post>

    /**
     * EXISTS stops at the first match. An unknown hash yields false.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM post WHERE blobHash = :hash)")
    fun postExists(hash: BlobHash): Boolean

    /**
     * Use findOrNull when the row may be absent.
     */
    @Query("SELECT * FROM post WHERE id = :id")
    fun find(id: Long): Post

    @Query("SELECT * FROM post WHERE id = :id LIMIT 1")
    fun findOrNull(id: Long): Post?

    @Query("SELECT * FROM post WHERE id IN (:ids)")
    fun findAll(ids: List<Long>): List<Post>

    /**
     * Rows are matched by the primary key id, so a post still at id 0 updates nothing.
     */
    @Update
    fun update(post: Post)

    @Query("UPDATE post SET blobHash = :hash WHERE id = :id")
    fun updateHash(id: Long, hash: BlobHash)

    @Query("DELETE FROM post WHERE id = :id")
    fun delete(id: Long)

    @Query("DELETE FROM post WHERE blobHash = :hash")
    fun deleteByHash(hash: BlobHash)

    // ---- Visibility, public-owner queries, thread identity ----

    /** Own posts that are public and not unlisted. */
    @Query("SELECT * FROM post WHERE authorId IN (SELECT id FROM identity WHERE owner = :owner) " +
            "AND audience = 'PUBLIC' AND unlisted = 0 ORDER BY timestamp")
    fun ownPublicPosts(owner: NodeId): List<Post>

    /** Every own post, any audience. */
    @Query("SELECT * FROM post WHERE authorId IN (SELECT id FROM identity WHERE owner = :owner) " +
            "ORDER BY timestamp")
    fun ownPosts(owner: NodeId): List<Post>

    /** Public, listed posts written by any of [owners]. */
    @Query("SELECT * FROM post " +
            "WHERE authorId IN (SELECT id FROM identity WHERE owner IN (:owners)) " +
            "AND audience = 'PUBLIC' AND unlisted = 0 " +
            "ORDER BY timestamp")
    fun publicPostsByOwners(owners: List<NodeId>): List<Post>

    /** Posts by authors other than [me] that were posted before [before], newest first. */
    @Query("SELECT * FROM post WHERE authorId NOT IN (SELECT id FROM identity WHERE owner = :me) " +
            "AND timestamp < :before ORDER BY timestamp DESC")
    fun contactPostsBefore(me: NodeId, before: Long): List<Post>

    /**
     * Top-level (non-reply) posts in your own timeline, newest-touched thread
     * first.
     */
    @Query("SELECT * FROM post WHERE parentUid IS NULL AND authorId = 1 ORDER BY lastTouchedAt DESC")
    fun topLevelPostsLive(): LiveData<List<Post>>

    /** Replies whose parent post was written by [parentAuthor]. */
    @Query("SELECT * FROM post WHERE parentAuthor = :parentAuthor ORDER BY timestamp")
    fun repliesToPostsBy(parentAuthor: NodeId): List<Post>

    // ---- Stable-identity reply linking ----
    // Replies are addressed by the (parentAuthor, parentUid) pair.

    @Query("SELECT * FROM post WHERE parentUid = :parentUid AND parentAuthor = :parentAuthor ORDER BY timestamp")
    fun replies(parentAuthor: NodeId, parentUid: String): List<Post>

    /**
     * Both parts of the pair must match, because a uid alone can repeat across authors.
     */
    @Query("SELECT COUNT(*) FROM post WHERE parentUid = :parentUid AND parentAuthor = :parentAuthor")
    fun replyCount(parentAuthor: NodeId, parentUid: String): Int

    @Query("SELECT * FROM post WHERE uid = :uid " +
            "AND authorId IN (SELECT id FROM identity WHERE owner = :owner) LIMIT 1")
    fun findByOwnerAndUid(owner: NodeId, uid: String): Post?

    // ---- Unlisted ----

    @Query("UPDATE post SET unlisted = :unlisted WHERE id IN (:ids)")
    fun setUnlisted(ids: List<Long>, unlisted: Boolean)

    // ---- Activity bumping (wall + thread ordering) ----

    /**
     * If `(owner, uid)` names a post we have, moves its `lastTouchedAt`
     * forward to `at` — forward only, so an out-of-order reply never rewinds
     * the thread's activity. No-op when the target post isn't present.
     * Returns the number of rows actually bumped (0 when already fresher).
     */
    @Query(
        "UPDATE post SET lastTouchedAt = :at " +
        "WHERE uid = :uid AND lastTouchedAt < :at " +
        "AND authorId IN (SELECT id FROM identity WHERE owner = :owner)"
    )
    fun touch(uid: String, owner: NodeId, at: Long): Int

    /**
     * The newest `timestamp` among the replies that sit directly under
     * the post `(author, uid)`. 0 when no such reply exists.
     */
    @Query("SELECT MAX(timestamp) FROM post WHERE parentAuthor = :author AND parentUid = :uid")
    /**
     * Replies are matched on both parentUid and parentAuthor, as in replies().
     */
    fun lastActivityOn(author: NodeId, uid: String): Long
}
