/*
 * Reusable compiled statement that deletes post rows whose id matches the single bound parameter.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class DeletePostStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "DELETE FROM post WHERE id = ?"
}
