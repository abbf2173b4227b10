/*
 * Room queries over the tag table. They insert rows, look rows up by post, tagger or blob hash,
 * mark rows removed, and count tag names for statistics and autocomplete. markRemoved keeps the
 * row and stamps removedAt. taggersFor, the statistics queries, suggestTags and liveNamed skip
 * such rows. The per-post, per-author and per-hash lookups return them too. updateHash fills in a
 * blob hash on a row that already exists, found by its id.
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
interface TagDao {
    /**
     * Throws on a duplicate (postAuthor, postUid, authorNodeId, name) rather than replacing.
     * Returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(tag: Tag): Long

    /**
     * Includes removed tags, sorted by name.
     */
    @Query("SELECT * FROM tag WHERE postAuthor = :postAuthor AND postUid = :postUid ORDER BY name ASC")
    fun tagsForPost(postAuthor: NodeId, postUid: String): List<Tag>

    @Query("SELECT * FROM tag WHERE postAuthor = :postAuthor AND postUid = :postUid")
    fun allForPost(postAuthor: NodeId, postUid: String): List<Tag>

    /**
     * Names from every tagger, removed tags included. Each name appears once.
     */
    @Query("SELECT DISTINCT name FROM tag WHERE postAuthor = :postAuthor AND postUid = :postUid")
    fun namesForPost(postAuthor: NodeId, postUid: String): List<String>

    /**
     * The unique index on these four columns allows at most one match.
     */
    @Query("SELECT * FROM tag WHERE postUid = :postUid AND postAuthor = :postAuthor AND authorNodeId = :nodeId AND name = :name LIMIT 1")
    fun findTag(postAuthor: NodeId, postUid: String, nodeId: NodeId, name: String): Tag?

    // Finds any of this node's tag rows covering this tag name on this post — regardless of audience.
    @Query("SELECT * FROM tag WHERE postUid = :postUid AND postAuthor = :postAuthor AND authorNodeId = :nodeId AND name = :name LIMIT 1")
    fun findAny(postAuthor: NodeId, postUid: String, nodeId: NodeId, name: String): Tag?

    @Query("SELECT * FROM tag WHERE postAuthor = :postAuthor AND postUid = :postUid")
    fun tagsForPostLive(postAuthor: NodeId, postUid: String): LiveData<List<Tag>>

    /**
     * Nodes whose tag with this name on the post is still live.
     */
    @Query("SELECT DISTINCT authorNodeId FROM tag WHERE postAuthor = :postAuthor AND postUid = :postUid AND name = :name AND removedAt IS NULL")
    fun taggersFor(postAuthor: NodeId, postUid: String, name: String): List<NodeId>

    /**
     * Deletes the rows outright, unlike markRemoved.
     */
    @Query("DELETE FROM tag WHERE postAuthor = :postAuthor AND postUid = :postUid")
    fun deleteAllForPost(postAuthor: NodeId, postUid: String)

    @Delete
    fun delete(tag: Tag)

    /**
     * True if any row has this hash, whether it is removed or live.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM tag WHERE blobHash = :hash)")
    fun tagExists(hash: BlobHash): Boolean

    // Tags created by `nodeId`.
    @Query("SELECT * FROM tag WHERE authorNodeId = :nodeId ORDER BY name ASC")
    fun allBy(nodeId: NodeId): List<Tag>

    /**
     * Searches only this author's rows for the given blob hash.
     */
    @Query("SELECT * FROM tag WHERE authorNodeId = :author AND blobHash = :hash LIMIT 1")
    fun findByAuthorAndBlob(author: NodeId, hash: BlobHash): Tag?

    @Query("UPDATE tag SET removedAt = :at, removalBlobHash = :removalHash WHERE id = :id")
    fun markRemoved(id: Long, at: Long, removalHash: BlobHash?)

    /**
     * Targets one row by id and leaves every other column unchanged.
     */
    @Query("UPDATE tag SET blobHash = :hash WHERE id = :id")
    fun updateHash(id: Long, hash: BlobHash)

    /**
     * Counts distinct posts per live name by joining author and uid with '/'. Two nodes tagging
     * post X "sky" and one tagging post Y "sky" gives postCount 2. Tags whose post row is missing
     * drop out at the inner join.
     */
    @Query(
        """
        SELECT t.name AS name, COUNT(DISTINCT t.postAuthor || '/' || t.postUid) AS postCount
        FROM tag t
        INNER JOIN post p ON p.authorId = t.postAuthor AND p.uid = t.postUid
        WHERE t.removedAt IS NULL
        GROUP BY t.name
        ORDER BY postCount DESC
        """
    )
    /**
     * Returns every name, with the highest postCount first.
     */
    fun tagStats(): List<TagStats>

    @Query(
        """
        SELECT t.name AS name, COUNT(DISTINCT t.postAuthor || '/' || t.postUid) AS postCount
        FROM tag t
        INNER JOIN post p ON p.authorId = t.postAuthor AND p.uid = t.postUid
        WHERE t.removedAt IS NULL
        GROUP BY t.name
        ORDER BY postCount DESC
        LIMIT :limit
        """
    )
    /**
     * Same counts as tagStats, truncated to the top limit rows.
     */
    fun topTags(limit: Int): List<TagStats>

    @Query(
        """
        SELECT DISTINCT name FROM tag
        WHERE removedAt IS NULL AND name LIKE :prefix || '%'
        ORDER BY name ASC
        LIMIT :limit
        """
    )
    /**
     * Uses a LIKE prefix match, which SQLite compares without case for ASCII letters. Returns each
     * live name once, in alphabetical order.
     */
    fun suggestTags(prefix: String, limit: Int = 10): List<String>

    @Query("SELECT * FROM tag WHERE postAuthor = :postAuthor")
    fun allOnPostsBy(postAuthor: NodeId): List<Tag>

    // Circle-audience tags this node created in `circleId`.
    @Query("SELECT * FROM tag WHERE audience = 'CIRCLE' AND circleId = :circleId AND authorNodeId = :nodeId")
    fun ownForCircle(nodeId: NodeId, circleId: Long): List<Tag>

    // Public tags this node created.
    @Query("SELECT * FROM tag WHERE audience = 'PUBLIC' AND authorNodeId = :nodeId")
    fun ownPublic(nodeId: NodeId): List<Tag>

    // Case-insensitive; matches the stored, already-normalized tag name.
    @Query("SELECT * FROM tag WHERE removedAt IS NULL AND LOWER(name) IN (:names)")
    fun liveNamed(names: List<String>): List<Tag>
}
