/*
 * Declares access to contact_circle_post rows, each query scoped by owner: bulk insert, deleting
 * one post's rows or all of an owner's rows, and listing an owner's rows.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface ContactCirclePostDao {
    /**
     * Rows whose (owner, postUid, circleId) triple is already stored are skipped without error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(rows: Collection<ContactCirclePost>)

    @Query("DELETE FROM contact_circle_post WHERE owner = :owner AND postUid = :postUid")
    fun deleteForPost(owner: NodeId, postUid: String)

    @Query("DELETE FROM contact_circle_post WHERE owner = :owner")
    fun deleteFor(owner: NodeId)

    @Query("SELECT * FROM contact_circle_post WHERE owner = :owner")
    fun allFor(owner: NodeId): List<ContactCirclePost>
}
