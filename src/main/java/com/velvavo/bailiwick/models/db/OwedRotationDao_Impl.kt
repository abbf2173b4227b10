/*
 * Stores and reads owed_rotation rows, each a circleId, a recordedAt time and an id. An insertion
 * adapter binds an OwedRotation for insert. deleteFor reuses one shared compiled DELETE, while
 * delete(ids) builds its SQL afresh for the size of the list. Each read method takes a pooled
 * RoomSQLiteQuery and copies the cursor into a list. In a finally block it then closes the cursor
 * and hands the query back to the pool, so neither is kept once the method returns.
 */
package com.velvavo.bailiwick.models.db

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Room-style implementation of OwedRotationDao over the owed_rotation table. Each write runs in
 * its own transaction; every call blocks and refuses to run inside a suspending transaction.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class OwedRotationDao_Impl(
  __db: RoomDatabase,
) : OwedRotationDao {
  /**
   * The database that every statement, transaction and query here runs against.
   */
  private val __db: RoomDatabase

  /**
   * Compiles the INSERT once and rebinds it for each entity; insert is its only user.
   */
  private val __insertionAdapterOfOwedRotation: EntityInsertionAdapter<OwedRotation>

  /**
   * Shared DELETE by circleId, reused between calls through acquire and release; deleteFor is its
   * only user.
   */
  private val __preparedStmtOfDeleteFor: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfOwedRotation = object : EntityInsertionAdapter<OwedRotation>(__db) {
      // An id of 0 becomes NULL, so SQLite assigns the id. circleId is not unique: a circle may
      // owe several rotations.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `owed_rotation` (`circleId`,`recordedAt`,`id`) VALUES (?,?,nullif(?, 0))"

      // Binds in the order of the column list, so id goes third, where the nullif wraps its
      // placeholder.
      protected override fun bind(statement: SupportSQLiteStatement, entity: OwedRotation) {
        statement.bindLong(1, entity.circleId)
        statement.bindLong(2, entity.recordedAt)
        statement.bindLong(3, entity.id)
      }
    }
    this.__preparedStmtOfDeleteFor = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM owed_rotation WHERE circleId = ?"
        return _query
      }
    }
  }

  public override fun insert(owed: OwedRotation): Long {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // Returns the row id SQLite reports for the new row, so a caller that passed an id of 0
      // learns the generated id. A constraint failure under OR ABORT throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back.
      val _result: Long = __insertionAdapterOfOwedRotation.insertAndReturnId(owed)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Returns how many rows were deleted.
   */
  public override fun deleteFor(circleId: Long): Int {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteFor.acquire()
    var _argIndex: Int = 1
    // The circle id fills the only placeholder. Every row of that circle is deleted: three rows
    // for circle 5 give a result of 3, and an unknown circle gives 0.
    _stmt.bindLong(_argIndex, circleId)
    try {
      __db.beginTransaction()
      try {
        val _result: Int = _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    } finally {
      // Hands the statement back in the outer finally, so it is released even when the delete
      // throws.
      __preparedStmtOfDeleteFor.release(_stmt)
    }
  }

  /**
   * The statement is built for this many ids, so it is compiled on each call rather than shared.
   */
  public override fun delete(ids: List<Long>): Int {
    __db.assertNotSuspendingTransaction()
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("DELETE FROM owed_rotation WHERE id IN (")
    val _inputSize: Int = ids.size
    // Writes one ? per id, comma separated. For example, ids [4, 9] give DELETE FROM owed_rotation
    // WHERE id IN (?,?), with 4 bound at 1 and 9 at 2.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
    var _argIndex: Int = 1
    // Binds in list order. A duplicated id is bound twice but its row is deleted once, so the
    // count returned can be below ids.size.
    for (_item: Long in ids) {
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    __db.beginTransaction()
    try {
      val _result: Int = _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  public override fun idsFor(circleId: Long): List<Long> {
    val _sql: String = "SELECT id FROM owed_rotation WHERE circleId = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, circleId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // getCount sizes the list up front. Rows arrive in no set order because there is no ORDER
      // BY, and an unknown circle gives an empty list.
      val _result: MutableList<Long> = ArrayList<Long>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Long
        // Column 0 is id, the only column selected.
        _item = _cursor.getLong(0)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun all(): List<OwedRotation> {
    val _sql: String = "SELECT * FROM owed_rotation"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Columns are found by name, so the layout of SELECT * does not matter; a missing column
      // throws.
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfRecordedAt: Int = getColumnIndexOrThrow(_cursor, "recordedAt")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<OwedRotation> = ArrayList<OwedRotation>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: OwedRotation
        val _tmpCircleId: Long
        _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
        val _tmpRecordedAt: Long
        _tmpRecordedAt = _cursor.getLong(_cursorIndexOfRecordedAt)
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        // Passes circleId, recordedAt and id in that order, matching the indices looked up above.
        _item = OwedRotation(_tmpCircleId, _tmpRecordedAt, _tmpId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun circles(): List<Long> {
    // DISTINCT keeps one entry per circle. Rows for circles 7, 7 and 3 give [7, 3] in some order,
    // and an empty table gives an empty list.
    val _sql: String = "SELECT DISTINCT circleId FROM owed_rotation"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: MutableList<Long> = ArrayList<Long>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Long
        _item = _cursor.getLong(0)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public companion object {
    /**
     * Every column is a Long bound directly, so no type converters are needed.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
