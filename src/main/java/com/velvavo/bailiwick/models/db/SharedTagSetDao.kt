/*
 * Caches shared tag sets keyed by owner and scope. upsert rewrites a whole row, while confirm only
 * refreshes confirmedAt.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface SharedTagSetDao {

    /**
     * REPLACE overwrites the existing (owner, scope) row in full, including confirmedAt and
     * identityId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsert(set: SharedTagSet)

    @Query("SELECT * FROM shared_tag_set WHERE owner = :owner AND scope = :scope LIMIT 1")
    fun find(owner: NodeId, scope: String): SharedTagSet?

    @Query("SELECT * FROM shared_tag_set WHERE owner = :owner")
    fun allFor(owner: NodeId): List<SharedTagSet>

    /**
     * This returns rows for every owner and scope.
     */
    @Query("SELECT * FROM shared_tag_set")
    fun all(): List<SharedTagSet>

    /**
     * `IS` lets a null identityId match rows whose identityId is NULL. A row whose identityId
     * differs is left unchanged.
     */
    @Query("UPDATE shared_tag_set SET confirmedAt = :at WHERE owner = :owner AND scope = :scope AND identityId IS :identityId")
    fun confirm(owner: NodeId, scope: String, identityId: Long?, at: Long)

    @Query("DELETE FROM shared_tag_set WHERE owner = :owner AND scope = :scope")
    fun delete(owner: NodeId, scope: String)

    // Drops every cached row from `owner`.
    @Query("DELETE FROM shared_tag_set WHERE owner = :owner")
    fun deleteFor(owner: NodeId)

    // Distinct scopes stored for an owner.
    @Query("SELECT DISTINCT scope FROM shared_tag_set WHERE owner = :owner")
    fun scopesFor(owner: NodeId): List<String>
}
