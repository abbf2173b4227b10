/*
 * Room entity for a key record with a key column, a unique alias, an algorithm name and a KeyType.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(indices = arrayOf(
    Index(value = arrayOf("key"), unique = false),
    Index(value = arrayOf("alias"), unique = true)
))
data class Key(
    val key: String,
    val alias: String,
    val algo: String,
    val type: KeyType
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
