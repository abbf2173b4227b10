package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * Hashes the eviction cascade keeps: the media and thumbnails of `:me`'s
 * own posts, plus every cached thumbnail.
 */
private const val KEPT_FROM_EVICTION = """
    SELECT k.blobHash FROM postfile k JOIN post kp ON kp.id = k.postId
        JOIN identity ki ON ki.id = kp.authorId WHERE ki.owner = :me
    UNION SELECT k.thumbnailHash FROM postfile k JOIN post kp ON kp.id = k.postId
        JOIN identity ki ON ki.id = kp.authorId WHERE ki.owner = :me AND k.thumbnailHash IS NOT NULL
    UNION SELECT thumbnailHash FROM postfile WHERE thumbnailCached = 1 AND thumbnailHash IS NOT NULL
"""

/**
 * A row with a null copyId is shown for its post. A set copyId ties the row to that PostCopy.
 */
@Entity(tableName = "postfile")
data class PostFile(
    val postId: Long,

    /** Blob hash of the file's blob. */
    val blobHash: BlobHash,

    /** Declared MIME type. */
    val mimeType: String,

    // Hash of the plaintext blob, set by the metadata step. Null until that
    // step has run.
    val plainHash: BlobHash? = null,

    val size: Long? = null,
    val storedSize: Long? = null,

    /** Whether the source blob is in the local store. */
    val cached: Boolean = true,

    val width: Int? = null,
    val height: Int? = null,
    val durationMs: Long? = null,

    /** Blob hash of the derived thumbnail, once generated. */
    val thumbnailHash: BlobHash? = null,
    val blurHash: String? = null,
    val thumbnailCached: Boolean = false,
    val thumbnailSize: Long? = null,
    val thumbnailStoredSize: Long? = null,

    /** Which PostCopy fetched this file, if any. */
    val copyId: Long? = null,

    /** When this file was last fetched again, if ever. */
    val fetchedAgainAt: Long? = null,
) {
    /**
     * Room treats 0 as unset, so insert assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}

@Dao
interface PostFileDao {

    /**
     * With REPLACE, a row with the same id is deleted and reinserted. The new rowid is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(postFile: PostFile): Long

    @Query("select * from postfile where postId = :postId order by id")
    fun filesForPost(postId: Long): List<PostFile>

    @Query("select * from postfile where copyId = :copyId order by id")
    fun filesForCopy(copyId: Long): List<PostFile>

    /** Files fetched for each copy attached to a post. Unlike [filesForPost],
     * this goes through the copies rather than the file rows' `postId`. */
    @Query(
        "select f.* from postfile f join postcopy pc on pc.id = f.copyId " +
        "where pc.postId = :postId order by f.id"
    )
    /**
     * Shown rows (copyId NULL) never match the join, so only rows tied to a copy are returned.
     */
    fun allCopiesFilesForPost(postId: Long): List<PostFile>

    @Query("select * from postfile order by id")
    fun all(): List<PostFile>

    @Query("select * from postfile where id = :id")
    fun find(id: Long): PostFile?

    @Query("select count(*) from postfile where blobHash = :hash or thumbnailHash = :hash")
    fun countByHash(hash: BlobHash): Int

    /** Whether any row *other than* [id] still references [hash], as the
     * file itself or as a thumbnail. */
    @Query("""
        select exists(
            select 1 from postfile
            where id != :id and (blobHash = :hash or thumbnailHash = :hash)
        )
    """)
    /**
     * Leaving out [id] lets a row being removed ask whether its blob or thumbnail is still needed
     * by any other row.
     */
    fun isHeldElsewhere(hash: BlobHash, id: Long): Boolean

    /**
     * The same hash can sit on several rows, and all of them are marked.
     */
    @Query("update postfile set cached = 0 where blobHash = :blob")
    fun markEvicted(blob: BlobHash)

    @Query("""
        update postfile set
            plainHash = :plainHash, size = :size,
            width = :width, height = :height, blurHash = :blurHash
        where id = :id
    """)
    /**
     * Only this step sets plainHash. Together with a non-null width, that makes the row eligible
     * for missingThumbnails.
     */
    fun updateMetadata(
        id: Long,
        plainHash: BlobHash,
        size: Long,
        width: Int?,
        height: Int?,
        blurHash: String?
    )

    /**
     * Updates every row sharing [blob], in step with markEvicted.
     */
    @Query("update postfile set cached = 1, size = :size, storedSize = :storedSize where blobHash = :blob")
    fun markFetched(blob: BlobHash, size: Long, storedSize: Long)

    /** Record that [blob] was fetched again at [at]. Doesn't touch the
     * cached flag. */
    @Query("update postfile set fetchedAgainAt = :at where blobHash = :blob")
    fun markFetchedAgain(blob: BlobHash, at: Long)

    /** Files in a post that still need their thumbnail generated. */
    @Query("""
        select * from postfile
        where postId = :postId and thumbnailCached = 0 and plainHash is not null
          and width is not null
    """)
    /**
     * Rows whose width stays null are never returned.
     */
    fun missingThumbnails(postId: Long): List<PostFile>

    @Query("""
        update postfile set
            thumbnailCached = 1,
            thumbnailSize = :size, thumbnailStoredSize = :storedSize
        where id = :id
    """)
    /**
     * thumbnailHash is left untouched.
     */
    fun markThumbnailCached(id: Long, size: Long, storedSize: Long)

    /** Drop the files fetched for a copy. */
    @Query("delete from postfile where copyId = :copyId")
    fun deleteForCopy(copyId: Long)

    @Query("delete from postfile where id = :id")
    fun delete(id: Long)

    /** Drop a post's shown rows (copyId NULL). */
    @Query("delete from postfile where postId = :postId and copyId is null")
    fun deleteShownForPost(postId: Long)

    /** Drop all rows belonging to a post. */
    @Query("delete from postfile where postId = :postId")
    fun deleteForPost(postId: Long)

    /**
     * Call this before [showCopy] on another copy, or two sets of rows would be shown at once.
     */
    @Query("update postfile set copyId = :copyId where postId = :postId and copyId is null")
    fun moveShownToCopy(postId: Long, copyId: Long)

    /**
     * postId is unchanged, so the rows become the post's shown rows again.
     */
    @Query("update postfile set copyId = null where copyId = :copyId")
    fun showCopy(copyId: Long)

    /** Cached media of followed contacts that may be evicted, oldest first,
     * minus the hashes in KEPT_FROM_EVICTION. */
    @Query("""
        select f.blobHash, f.size from postfile f join post p on p.id = f.postId
        join identity i on i.id = p.authorId
        where f.cached = 1 and i.followed = 1 and i.owner != :me
          and f.blobHash not in ($KEPT_FROM_EVICTION)
        order by p.timestamp asc
    """)
    /**
     * Every select in KEPT_FROM_EVICTION drops NULL hashes. A single NULL in the list would make
     * NOT IN never true, and nothing would be evictable. Rows sharing a hash can each appear.
     */
    fun evictableContactFiles(me: NodeId): List<EvictableAttachment>

    /** Whether [hash] is the media or a thumbnail of one of [me]'s own posts. */
    @Query("""
        select EXISTS(
            select 1 from postfile f join post p on p.id = f.postId
            join identity i on i.id = p.authorId
            where i.owner = :me and (f.blobHash = :hash or f.thumbnailHash = :hash)
        )
    """)
    /**
     * This covers only [me]'s own posts. Cached thumbnails of other posts aren't counted here,
     * unlike KEPT_FROM_EVICTION.
     */
    fun isKeptFromEviction(hash: BlobHash, me: NodeId): Boolean

    /** Bytes currently held from followed contacts' posts, minus the hashes
     * in KEPT_FROM_EVICTION. */
    @Query("""
        select coalesce(sum(size), 0) from (
            select f.blobHash, f.size, f.thumbnailHash, f.thumbnailSize from postfile f join post p on p.id = f.postId
            join identity i on i.id = p.authorId
            where f.cached = 1 and i.followed = 1 and i.owner != :me
        )
        where blobHash not in ($KEPT_FROM_EVICTION)
    """)
    /**
     * coalesce returns 0 when no rows match. Rows with a null size add nothing.
     */
    fun contactStorageBytes(me: NodeId): Long

    /** Whether [hash] is referenced by a stored post. */
    @Query("""
        SELECT EXISTS(SELECT 1 FROM `post` WHERE blobHash = :hash)
    """)
    /**
     * Looks at post.blobHash only, not at postfile rows.
     */
    fun isReferenced(hash: BlobHash): Boolean
}
