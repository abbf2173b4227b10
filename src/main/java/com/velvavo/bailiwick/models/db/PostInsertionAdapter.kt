/*
 * Binds a Post entity's fields into a reusable INSERT for the Post table. The owning PostDao_Impl
 * converts the audience enum into its stored string. Parameter positions follow the column list in
 * createQuery, so the two must change together.
 */
package com.velvavo.bailiwick.models.db

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

internal class PostInsertionAdapter(
    database: RoomDatabase,
    private val postDao: PostDao_Impl
) : EntityInsertionAdapter<Post>(database) {
    /**
     * nullif turns an id of 0 into NULL, so the row is inserted without an explicit id, while an
     * id such as 42 is written as 42. A conflicting row aborts the statement instead of replacing
     * it.
     */
    override fun createQuery(): String =
        "INSERT OR ABORT INTO `Post` (`authorId`,`blobHash`,`timestamp`,`parentUid`,`text`,`signature`,`lastTouchedAt`,`uid`,`parentAuthor`,`editedAt`,`unlisted`,`audience`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))"

    override fun bind(statement: SupportSQLiteStatement, entity: Post) {
        statement.bindLong(1, entity.authorId.toLong())

        val _tmpBlobHash = entity.blobHash?.value
        // Nullable fields take bindNull here because bindString and bindLong need non-null values.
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
        // The Boolean is stored as 1 or 0.
        statement.bindLong(11, if (entity.unlisted) 1L else 0L)
        statement.bindString(12, postDao.__Audience_enumToString(entity.audience))
        statement.bindLong(13, entity.id.toLong())
    }
}
