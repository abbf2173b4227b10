package com.velvavo.bailiwick.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface KeyDao {

    @Insert
    fun insert(key: Key): Long

    @Query("SELECT * FROM key WHERE `key` = :key")
    fun keysFor(key: String): List<Key>

    /**
     * Only rows whose type column holds the text 'Public' match.
     */
    @Query("SELECT * FROM key WHERE `key` = :nodeId AND type = 'Public'")
    fun pubKeyFor(nodeId: String): Key?

    @Query("DELETE FROM key WHERE `key` = :key AND type = :type")
    fun deleteKeysFor(key: String, type: KeyType)

    @Query("DELETE FROM key WHERE alias = :alias")
    fun deleteByAlias(alias: String)
}
