/*
 * Implements IssuedIntroductionDao on a RoomDatabase. The insert adapter and the consume and
 * expire statements are built once in init and reused on every call. Each write runs in its own
 * transaction. Each borrowed statement goes back in a finally block, so a failed call does not
 * leave it held. find reads at most one row and turns the nullable consumedBy text back into a
 * NodeId.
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

import com.velvavo.bailiwick.storage.NodeId

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class IssuedIntroductionDao_Impl(
  __db: RoomDatabase,
) : IssuedIntroductionDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfIssuedIntroduction: EntityInsertionAdapter<IssuedIntroduction>

  /**
   * SharedSQLiteStatement lends one compiled statement that is reused across calls. Each acquire
   * must be paired with a release so the next caller can take it.
   */
  private val __preparedStmtOfConsume: SharedSQLiteStatement

  private val __preparedStmtOfExpire: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfIssuedIntroduction = object :
        EntityInsertionAdapter<IssuedIntroduction>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `issued_introduction` (`msgId`,`createdAt`,`consumedBy`) VALUES (?,?,?)"

      // Indices start at 1 and follow the ? order in createQuery: msgId, createdAt, consumedBy.
      protected override fun bind(statement: SupportSQLiteStatement, entity: IssuedIntroduction) {
        statement.bindString(1, entity.msgId)
        statement.bindLong(2, entity.createdAt)
        val _tmpConsumedBy: NodeId? = entity.consumedBy
        val _tmpConsumedBy_1: String? = _tmpConsumedBy?.value
        // A null NodeId is stored as SQL NULL, which is the state expire treats as never consumed.
        if (_tmpConsumedBy_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmpConsumedBy_1)
        }
      }
    }
    this.__preparedStmtOfConsume = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "UPDATE issued_introduction SET consumedBy = ? WHERE msgId = ?"
    }
    this.__preparedStmtOfExpire = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM issued_introduction WHERE createdAt < ? AND consumedBy IS NULL"
    }
  }

  public override fun insert(record: IssuedIntroduction): Unit {
    __db.assertNotSuspendingTransaction()
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // transaction back.
    __db.beginTransaction()
    try {
      __insertionAdapterOfIssuedIntroduction.insert(record)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun consume(msgId: String, nodeId: NodeId): Unit {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfConsume.acquire()
    var _argIndex: Int = 1
    // nodeId fills the first ? in the SET clause and msgId the second in the WHERE clause.
    // Swapping them would write the message id into consumedBy.
    _stmt.bindString(_argIndex, nodeId.value)
    _argIndex = 2
    _stmt.bindString(_argIndex, msgId)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      // The release sits in the outer finally, so the statement is returned even when the
      // transaction fails.
      __preparedStmtOfConsume.release(_stmt)
    }
  }

  public override fun expire(olderThan: Long): Unit {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfExpire.acquire()
    var _argIndex: Int = 1
    // olderThan is compared with createdAt, which defaults to epoch milliseconds. For example,
    // passing the current time minus 86400000 deletes unconsumed rows created more than a day
    // earlier.
    _stmt.bindLong(_argIndex, olderThan)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfExpire.release(_stmt)
    }
  }

  public override fun find(msgId: String): IssuedIntroduction? {
    val _sql: String = "SELECT * FROM issued_introduction WHERE msgId = ? LIMIT 1"
    // This borrows a pooled query with one argument slot, which is released in the finally block
    // below.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, msgId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Columns are looked up by name, and the call throws if the result lacks one.
      val _cursorIndexOfMsgId: Int = getColumnIndexOrThrow(_cursor, "msgId")
      val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
      val _cursorIndexOfConsumedBy: Int = getColumnIndexOrThrow(_cursor, "consumedBy")
      val _result: IssuedIntroduction?
      if (_cursor.moveToFirst()) {
        val _tmpMsgId: String
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
        val _tmpConsumedBy: String?
        if (_cursor.isNull(_cursorIndexOfConsumedBy)) {
          _tmpConsumedBy = null
        } else {
          _tmpConsumedBy = _cursor.getString(_cursorIndexOfConsumedBy)
        }
        val _tmpConsumedBy_1: NodeId?
        _tmpConsumedBy_1 = if (_tmpConsumedBy == null) {
          null
        } else {
          NodeId(_tmpConsumedBy)
        }
        _result = IssuedIntroduction(_tmpMsgId,_tmpCreatedAt,_tmpConsumedBy_1)
      } else {
        _result = null
      }
      return _result
    } finally {
      // The cursor is closed and the query released even if reading a column throws.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * The list is empty, so no TypeConverter classes are named as required.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
