/*
 * Reusable compiled statement that deletes every post row whose blobHash equals the bound value.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeleteByBlobHashStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM post WHERE blobHash = ?"
}
