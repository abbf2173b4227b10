/*
 * Declares the Room access to the circle table: an insert that ignores conflicts, update and
 * delete by entity, lookups by id or by identityId, and writes to a circle's blobHash by id.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.velvavo.bailiwick.storage.BlobHash

@Suppress("UNUSED_PARAMETER")
@Dao
interface CircleDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(circle: Circle) : Long

    @Update
    fun update(circle: Circle)

    @Delete
    fun delete(circle: Circle)

    @Query("SELECT * FROM circle WHERE id = :id")
    fun find(id: Long) : Circle

    /**
     * LIMIT 1 together with a nullable return gives null when no circle has this id.
     */
    @Query("SELECT * FROM circle WHERE id = :id LIMIT 1")
    fun findOrNull(id: Long) : Circle?

    @Query("SELECT * FROM circle ORDER BY name ASC")
    fun allNames(): List<String>

    @Query("SELECT * FROM circle")
    fun all(): List<Circle>

    @Query("SELECT * FROM circle WHERE identityId = :identityId")
    fun circlesFor(identityId: Long) : List<Circle>

    @Query("UPDATE circle SET blobHash = :hash WHERE id = :id")
    fun storeHash(id: Long, hash: BlobHash)

    /**
     * Counterpart of storeHash: it leaves the circle without a stored hash.
     */
    @Query("UPDATE circle SET blobHash = NULL WHERE id = :id")
    fun clearHash(id: Long)
}
