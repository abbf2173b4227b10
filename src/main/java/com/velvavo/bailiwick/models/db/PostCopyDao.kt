/*
 * Room access to post_copy rows: insert one, delete by row id or by post, and look rows up by blob
 * hash or post id.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvavo.bailiwick.storage.BlobHash

@Dao
interface PostCopyDao {
    /**
     * An ignored insert returns -1 instead of a new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(copy: PostCopy): Long

    @Query("DELETE FROM post_copy WHERE id = :id")
    fun delete(id: Long)

    @Query("DELETE FROM post_copy WHERE postId = :postId")
    fun deleteForPost(postId: Long)

    /**
     * blobHash is indexed but not unique, so several rows may match and only one is returned.
     */
    @Query("SELECT * FROM post_copy WHERE blobHash = :hash")
    fun findByHash(hash: BlobHash): PostCopy?

    @Query("SELECT * FROM post_copy WHERE postId = :postId ORDER BY id")
    fun copiesOf(postId: Long): List<PostCopy>
}
