/*
 * Room queries over the identity table: insert, update, delete and lookups by id, owner, blob hash
 * or owner plus uid.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

@Dao
interface IdentityDao {

    @Query("SELECT * FROM identity")
    fun all(): List<Identity>

    @Insert
    fun insert(identity: Identity): Long

    @Update
    fun update(identity: Identity)

    /**
     * A LIMIT 1 finder returns null when nothing matches. When several rows match, it returns one
     * of them, and with no ORDER BY the choice is undefined.
     */
    @Query("SELECT * FROM identity WHERE id = :id LIMIT 1")
    fun find(id: Long): Identity?

    @Query("SELECT * FROM identity WHERE owner = :owner LIMIT 1")
    fun findByOwner(owner: NodeId): Identity?

    @Query("SELECT * FROM identity WHERE owner = :owner")
    fun identitiesFor(owner: NodeId): List<Identity>

    @Query("SELECT * FROM identity WHERE blobHash = :hash LIMIT 1")
    fun findByHash(hash: BlobHash): Identity?

    @Query("UPDATE identity SET blobHash = :hash WHERE id = :id")
    fun updateHash(id: Long, hash: BlobHash)

    /**
     * Room expands the list into one placeholder per owner. An empty list gives IN (), which
     * matches nothing.
     */
    @Query("SELECT id FROM identity WHERE owner in (:owners)")
    fun idsForOwners(owners: List<NodeId>): List<Long>

    @Query("DELETE FROM identity WHERE id = :id")
    fun delete(id: Long)

    /**
     * A row whose uid is NULL never matches here, because = with NULL is never true.
     */
    @Query("SELECT * FROM identity WHERE owner = :owner AND uid = :uid LIMIT 1")
    fun findByOwnerAndUid(owner: NodeId, uid: String): Identity?
}
