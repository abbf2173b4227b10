/*
 * Room DAO for reactions. Each reaction row is keyed by its post (postAuthor, postUid), its author
 * node and an emoji. A reaction is soft-removed by setting removedAt and removalBlobHash in place
 * of deleting the row. Lookups and counts of live reactions treat a removedAt of NULL or 0 as
 * present. The other queries return soft-removed rows as well. The blobHash and removalBlobHash
 * columns tie rows to stored blobs, and hash backfills and removal marks update rows by id.
 */
package com.velvavo.bailiwick.models.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface ReactionDao {

    /**
     * REPLACE means an insert that hits an existing key swaps in the new row rather than failing.
     * The returned Long is the row id of the inserted row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(reaction: Reaction): Long

    @Delete
    fun delete(reaction: Reaction)

    /**
     * Results come back in rowid order and include soft-removed rows, so callers must check
     * removedAt themselves.
     */
    @Query("SELECT * FROM reaction WHERE postAuthor = :postAuthor AND postUid = :postUid ORDER BY rowid ASC")
    fun reactionsForPost(postAuthor: NodeId, postUid: String): List<Reaction>

    /**
     * This is the observable form of reactionsForPost. Room re-runs the query and emits a new list
     * whenever the reaction table changes.
     */
    @Query("SELECT * FROM reaction WHERE postAuthor = :postAuthor AND postUid = :postUid ORDER BY rowid ASC")
    fun reactionsForPostLive(postAuthor: NodeId, postUid: String): LiveData<List<Reaction>>

    /**
     * There is no audience, hash or removedAt filter, so this returns every row by the node,
     * removed ones included.
     */
    @Query("SELECT * FROM reaction WHERE authorNodeId = :nodeId")
    fun allBy(nodeId: NodeId): List<Reaction>

    /**
     * Own public reactions that carry a blob hash or a removal hash, soft-removed ones included.
     */
    @Query("SELECT * FROM reaction WHERE authorNodeId = :nodeId AND audience = 'PUBLIC' AND (blobHash IS NOT NULL OR removalBlobHash IS NOT NULL)")
    fun ownPublic(nodeId: NodeId): List<Reaction>

    /**
     * The selection matches ownPublic, but it is scoped by circleId rather than by the PUBLIC
     * audience.
     */
    @Query("SELECT * FROM reaction WHERE authorNodeId = :nodeId AND circleId = :circleId AND (blobHash IS NOT NULL OR removalBlobHash IS NOT NULL)")
    fun ownForCircle(nodeId: NodeId, circleId: Long): List<Reaction>

    /**
     * A removedAt of NULL and a removedAt of 0 both count as "not removed". Any positive timestamp
     * hides the row.
     */
    @Query("SELECT * FROM reaction WHERE postAuthor = :postAuthor AND postUid = :postUid AND authorNodeId = :nodeId AND (removedAt IS NULL OR removedAt = 0)")
    fun myReactionsForPost(postAuthor: NodeId, postUid: String, nodeId: NodeId): List<Reaction>

    /**
     * This returns null when no live row matches. If several match, Room returns the first row the
     * query yields.
     */
    @Query("SELECT * FROM reaction WHERE postAuthor = :postAuthor AND postUid = :postUid AND authorNodeId = :nodeId AND emoji = :emoji AND (removedAt IS NULL OR removedAt = 0)")
    fun findReaction(postAuthor: NodeId, postUid: String, nodeId: NodeId, emoji: String): Reaction?

    // Like findReaction: same (post, author, emoji), but matches rows
    // regardless of removedAt.
    @Query("SELECT * FROM reaction WHERE postAuthor = :postAuthor AND postUid = :postUid AND authorNodeId = :nodeId AND emoji = :emoji")
    fun findAny(postAuthor: NodeId, postUid: String, nodeId: NodeId, emoji: String): Reaction?

    @Query("SELECT * FROM reaction WHERE blobHash = :hash LIMIT 1")
    fun findByHash(hash: BlobHash): Reaction?

    @Query("SELECT emoji, COUNT(*) AS count FROM reaction WHERE postAuthor = :postAuthor AND postUid = :postUid AND (removedAt IS NULL OR removedAt = 0) GROUP BY emoji ORDER BY count DESC, emoji ASC")
    fun reactionCountsForPost(postAuthor: NodeId, postUid: String): List<EmojiCount>

    /**
     * This is a hard delete of every reaction on the post, live and soft-removed alike.
     */
    @Query("DELETE FROM reaction WHERE postAuthor = :postAuthor AND postUid = :postUid")
    fun deleteForPost(postAuthor: NodeId, postUid: String)

    /**
     * This removes the row outright rather than setting removedAt and removalBlobHash.
     */
    @Query("DELETE FROM reaction WHERE postAuthor = :postAuthor AND postUid = :postUid AND author = :nodeId AND emoji = :emoji")
    fun deleteReaction(postAuthor: NodeId, postUid: String, nodeId: NodeId, emoji: String)

    /**
     * This checks only blobHash, so a row known only by its removalBlobHash does not count.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM reaction WHERE blobHash = :hash LIMIT 1)")
    fun reactionExists(hash: BlobHash): Boolean

    // Reactions that live ON posts owned by [postAuthor].
    @Query("SELECT * FROM reaction WHERE postAuthor = :postAuthor")
    fun allOnPostsBy(postAuthor: NodeId): List<Reaction>

    /**
     * Unlike reactionsForPost, this has no ORDER BY, so row order is not fixed.
     */
    @Query("SELECT * FROM reaction WHERE postAuthor = :postAuthor AND postUid = :postUid")
    fun allForPost(postAuthor: NodeId, postUid: String): List<Reaction>

    // Sets removedAt + removalBlobHash on a previously-landed reaction row.
    @Query("UPDATE reaction SET removedAt = :at, removalBlobHash = :removalHash WHERE id = :id")
    fun markRemoved(id: Long, at: Long, removalHash: BlobHash?)

    // Backfills the blob hash onto an existing reaction row.
    @Query("UPDATE reaction SET blobHash = :hash WHERE id = :id")
    fun updateHash(id: Long, hash: BlobHash)

    // Reaction lookup by (author, blobHash).
    @Query("SELECT * FROM reaction WHERE authorNodeId = :author AND blobHash = :hash LIMIT 1")
    fun findByAuthorAndBlob(author: NodeId, hash: BlobHash): Reaction?
}
