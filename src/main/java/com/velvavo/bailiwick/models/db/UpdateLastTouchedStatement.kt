/*
 * Moves a post's lastTouchedAt forward by uid. It changes only posts whose authors have the owner
 * given as the fourth parameter, and only when the stored time is below the third parameter.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

internal class UpdateLastTouchedStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = """
        UPDATE post SET lastTouchedAt = ?
        WHERE uid = ? AND lastTouchedAt < ?
          AND authorId IN (SELECT id FROM identity WHERE owner = ?)
    """
}
