/*
 * Binds a Post entity into a reusable UPDATE that rewrites every column of the row whose id
 * matches the entity's id. The owning PostDao_Impl converts the audience enum into its stored
 * string.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

internal class PostUpdateAdapter(
    database: RoomDatabase,
    private val postDao: PostDao_Impl
) : EntityDeletionOrUpdateAdapter<Post>(database) {
    /**
     * UPDATE OR ABORT fails the statement on a constraint conflict. If no row has the id, nothing
     * changes.
     */
    override fun createQuery(): String =
        "UPDATE OR ABORT `Post` SET `authorId` = ?,`blobHash` = ?,`timestamp` = ?,`parentUid` = ?,`text` = ?,`signature` = ?,`lastTouchedAt` = ?,`uid` = ?,`parentAuthor` = ?,`editedAt` = ?,`unlisted` = ?,`audience` = ?,`id` = ? WHERE `id` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: Post) {
        // Positions 1 to 13 follow the SET list in createQuery, so reordering either side binds
        // values to the wrong columns.
        statement.bindLong(1, entity.authorId.toLong())

        val _tmpBlobHash = entity.blobHash?.value
        if (_tmpBlobHash == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, _tmpBlobHash)
        }

        statement.bindLong(3, entity.timestamp)

        val _tmpParentUid = entity.parentUid
        if (_tmpParentUid == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, _tmpParentUid)
        }

        statement.bindString(5, entity.text)
        statement.bindString(6, entity.signature)
        statement.bindLong(7, entity.lastTouchedAt)
        statement.bindString(8, entity.uid)

        val _tmpParentAuthor = entity.parentAuthor?.value
        if (_tmpParentAuthor == null) {
            statement.bindNull(9)
        } else {
            statement.bindString(9, _tmpParentAuthor)
        }

        val _tmpEditedAt = entity.editedAt
        if (_tmpEditedAt == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, _tmpEditedAt)
        }
        statement.bindLong(11, if (entity.unlisted) 1L else 0L)
        statement.bindString(12, postDao.__Audience_enumToString(entity.audience))
        // The id is bound twice. Position 13 writes the id back with its own value, and position
        // 14 selects the row in the WHERE clause, so the key stays unchanged.
        statement.bindLong(13, entity.id.toLong())
        statement.bindLong(14, entity.id.toLong())
    }
}
