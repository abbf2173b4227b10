/*
 * Implements the post-copy DAO directly on a RoomDatabase: inserts go through one insertion
 * adapter, the two deletes reuse shared prepared statements, and the two reads build pooled
 * queries and map cursor rows back to PostCopy by column name. Each write runs in its own
 * transaction, and each DAO method first asserts it is not inside a suspending transaction.
 * Statements and cursors are released in finally blocks, so a failing query does not leak them.
 */
package com.velvavo.bailiwick.models.db

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.velvavo.bailiwick.storage.BlobHash
import kotlin.jvm.JvmStatic

/**
 * CAUTION: Join queries must examine all columns of parent entities
 * to support customized column name mapping.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
class PostCopyDao_Impl(
  __db: RoomDatabase
) : PostCopyDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfPostCopy: EntityInsertionAdapter<PostCopy>

  private val __preparedStmtOfDelete: SharedSQLiteStatement

  private val __preparedStmtOfDeleteForPost: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfPostCopy = object : EntityInsertionAdapter<PostCopy>(__db) {
      // nullif turns an id of 0 into NULL so SQLite assigns a fresh row id, while a nonzero id is
      // kept; OR IGNORE skips a row whose id already exists.
      override fun createQuery(): String =
          "INSERT OR IGNORE INTO `post_copy` (`postId`,`blobHash`,`id`) VALUES (?,?,nullif(?, 0))"

      override fun bind(statement: SupportSQLiteStatement, entity: PostCopy) {
        statement.bindLong(1, entity.postId)
        // A null hash throws here, before anything is written, and the transaction in insert then
        // rolls back because setTransactionSuccessful is never reached.
        val blobHash: String = checkNotNull(entity.blobHash.value) {
          "Cannot bind NULLABLE value 'value' of inline class 'BlobHash' to a NOT NULL column."
        }
        statement.bindString(2, blobHash)
        statement.bindLong(3, entity.id)
      }
    }
    // Compiled once and handed out by acquire; every acquire must be paired with release, or later
    // callers get a fresh statement each time.
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM post_copy WHERE id = ?"
    }
    this.__preparedStmtOfDeleteForPost = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM post_copy WHERE postId = ?"
    }
  }

  public override fun insert(copy: PostCopy): Long {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row.
      val _result: Long = __insertionAdapterOfPostCopy.insertAndReturnId(copy)
      // Only this mark lets endTransaction commit; any exception above skips it and the insert is
      // rolled back.
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  public override fun delete(id: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDelete.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, id)
    try {
      __db.beginTransaction()
      try {
        // An id with no row changes zero rows and is not an error.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      // Runs even if the transaction throws, returning the shared statement for reuse.
      __preparedStmtOfDelete.release(_stmt)
    }
  }

  public override fun deleteForPost(postId: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteForPost.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, postId)
    try {
      __db.beginTransaction()
      try {
        // Removes every copy recorded for postId; zero rows when the post has none.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteForPost.release(_stmt)
    }
  }

  public override fun findByHash(hash: BlobHash): PostCopy? {
    val _sql: String = "SELECT * FROM post_copy WHERE blobHash = ?"
    // Takes a pooled query with one argument slot; release in the finally block returns it to the
    // pool.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, hash.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Columns are found by name, so the column order of SELECT * does not matter, and a missing
      // column throws.
      val _cursorIndexOfPostId: Int = getColumnIndexOrThrow(_cursor, "postId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: PostCopy?
      if (_cursor.moveToFirst()) {
        val _tmpPostId: Long
        _tmpPostId = _cursor.getLong(_cursorIndexOfPostId)
        val _tmpBlobHash: BlobHash
        _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
        _result = PostCopy(_tmpPostId,_tmpBlobHash)
        // id is outside the constructor, so it is set afterwards; data class equality ignores it,
        // and two rows with the same postId and hash compare equal even with different ids.
        _result.id = _cursor.getLong(_cursorIndexOfId)
      } else {
        _result = null
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun copiesOf(postId: Long): List<PostCopy> {
    val _sql: String = "SELECT * FROM post_copy WHERE postId = ? ORDER BY id"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, postId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostId: Int = getColumnIndexOrThrow(_cursor, "postId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // Sized to the row count up front; no matching rows gives an empty list, never null.
      val _result: MutableList<PostCopy> = ArrayList<PostCopy>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: PostCopy
        val _tmpPostId: Long
        _tmpPostId = _cursor.getLong(_cursorIndexOfPostId)
        val _tmpBlobHash: BlobHash
        _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
        _item = PostCopy(_tmpPostId,_tmpBlobHash)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * BlobHash is bound through its string value, so no type converters are needed.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
