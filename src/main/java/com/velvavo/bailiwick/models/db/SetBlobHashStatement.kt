/*
 * Reusable compiled statement that sets a post's blobHash: the first parameter is the new hash and
 * the second is the row id.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class SetBlobHashStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "UPDATE post SET blobHash = ? WHERE id = ?"
}
