/*
 * Implements LostPostNoticeDao on Room. insert writes through an insertion adapter inside its own
 * transaction. all() reads every notice in ascending retiredAt into LostPostNotice objects.
 * delete() builds an IN list sized to the ids it is given, so it compiles a new statement on each
 * call. Each method asserts it is not inside a suspending transaction before touching the
 * database.
 */
package com.velvavo.bailiwick.models.db

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

@Suppress("UNCHECKED_CAST")
class LostPostNoticeDao_Impl(
  private val db: RoomDatabase,
) : LostPostNoticeDao {
  private val insertionAdapterOfLostPostNotice: EntityInsertionAdapter<LostPostNotice>

  init {
    this.insertionAdapterOfLostPostNotice = object : EntityInsertionAdapter<LostPostNotice>(db) {
      // Placeholders follow bind's order: postTimestamp, mimeType, retiredAt, then id, where 0
      // becomes NULL.
      override fun createQuery(): String = "INSERT OR ABORT INTO `lost_post_notice` (`postTimestamp`,`mimeType`,`retiredAt`,`id`) VALUES (?,?,?,nullif(?, 0))"

      override fun bind(statement: SupportSQLiteStatement, entity: LostPostNotice) {
        statement.bindLong(1, entity.postTimestamp)
        statement.bindString(2, entity.mimeType)
        statement.bindLong(3, entity.retiredAt)
        statement.bindLong(4, entity.id)
      }
    }
  }

  /**
   * Returns the new row id. A conflict throws, and endTransaction then rolls back because the
   * transaction was never marked successful.
   */
  override fun insert(notice: LostPostNotice): Long {
    db.assertNotSuspendingTransaction()
    var _result: Long = -1L
    db.beginTransaction()
    try {
      _result = insertionAdapterOfLostPostNotice.insertAndReturnId(notice)
      db.setTransactionSuccessful()
      return _result
    } finally {
      db.endTransaction()
    }
  }

  /**
   * The query takes no arguments, so the pooled statement is acquired with zero bind slots. Rows
   * that share a retiredAt have no fixed order among themselves.
   */
  override fun all(): List<LostPostNotice> {
    val _sql: String = "SELECT * FROM lost_post_notice ORDER BY retiredAt"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(db, _statement, false, null)
    try {
      val _cursorIndexOfPostTimestamp: Int = getColumnIndexOrThrow(_cursor, "postTimestamp")
      val _cursorIndexOfMimeType: Int = getColumnIndexOrThrow(_cursor, "mimeType")
      val _cursorIndexOfRetiredAt: Int = getColumnIndexOrThrow(_cursor, "retiredAt")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<LostPostNotice> = ArrayList<LostPostNotice>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: LostPostNotice
        val _tmpPostTimestamp: Long
        _tmpPostTimestamp = _cursor.getLong(_cursorIndexOfPostTimestamp)
        val _tmpMimeType: String
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType)
        val _tmpRetiredAt: Long
        _tmpRetiredAt = _cursor.getLong(_cursorIndexOfRetiredAt)
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        // Unlike Key, this entity takes id in its constructor, so all four columns go straight in.
        _item = LostPostNotice(_tmpPostTimestamp,_tmpMimeType,_tmpRetiredAt,_tmpId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Builds the SQL for each call. For example, ids [4, 9] give "DELETE FROM lost_post_notice WHERE
   * id IN (?,?)" with 4 bound at index 1 and 9 at index 2.
   */
  override fun delete(ids: List<Long>): Int {
    db.assertNotSuspendingTransaction()
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("DELETE FROM lost_post_notice WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Compiled fresh rather than taken from a SharedSQLiteStatement, because the number of
    // placeholders changes with ids.size.
    val _stmt: SupportSQLiteStatement = db.compileStatement(_sql)
    var _argIndex: Int = 1
    for (_item: Long in ids) {
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    db.beginTransaction()
    try {
      // Counts only rows that really existed, so ids that are missing or repeated make the result
      // smaller than ids.size.
      val _result: Int = _stmt.executeUpdateDelete()
      db.setTransactionSuccessful()
      return _result
    } finally {
      db.endTransaction()
    }
  }

  companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
