/*
 * Implements ContactKeyDao on top of a RoomDatabase. The SQL objects are built once in init and
 * reused by every call. Inserts go through an insertion adapter. The three writes (retireOthers,
 * deleteFor, purgeRetired) each acquire a shared statement, bind it, run it inside a transaction
 * and release it. The two reads (keysFor, activeFor) bind a pooled RoomSQLiteQuery and map each
 * cursor row back into a ContactKey. Every method first asserts it is not inside a suspending
 * transaction, so all of them are blocking calls.
 */
package com.velvavo.bailiwick.models.db

import android.database.Cursor

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

import com.velvavo.bailiwick.storage.NodeId

import kotlin.jvm.JvmStatic

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class ContactKeyDao_Impl(
  __db: RoomDatabase,
) : ContactKeyDao {
  private val __db: RoomDatabase

  /**
   * Uses OR IGNORE, so a row whose id collides with an existing row is skipped instead of raising
   * an error.
   */
  private val __insertionAdapterOfContactKey: EntityInsertionAdapter<ContactKey>

  private val __preparedStmtOfRetireOthers: SharedSQLiteStatement

  private val __preparedStmtOfDeleteFor: SharedSQLiteStatement

  private val __preparedStmtOfPurgeRetired: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfContactKey = object : EntityInsertionAdapter<ContactKey>(__db) {
      // nullif turns the default id of 0 into NULL, which makes SQLite assign a fresh rowid. A
      // nonzero id is written as given.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `contact_key` (`nodeId`,`circleId`,`keyB64`,`receivedAt`,`retiredAt`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))"

      protected override fun bind(statement: SupportSQLiteStatement, entity: ContactKey) {
        // If NodeId.value is null, error throws IllegalStateException before anything is written.
        // The transaction in insert then ends without being marked successful.
        val _data: String? = entity.nodeId.value
        if (_data == null) {
          error("Cannot bind NULLABLE value 'value' of inline class 'NodeId' to a NOT NULL column.")
        } else {
          statement.bindString(1, _data)
        }
        statement.bindString(2, entity.circleId)
        statement.bindString(3, entity.keyB64)
        statement.bindLong(4, entity.receivedAt)
        // A null retiredAt is bound as SQL NULL, which is what the IS NULL filters treat as an
        // active key.
        val _tmpRetiredAt: Long? = entity.retiredAt
        if (_tmpRetiredAt == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpRetiredAt)
        }
        statement.bindLong(6, entity.id)
      }
    }
    // The placeholders run now, nodeId, circleId, exceptKeyB64, and retireOthers binds them in
    // that order. If no active row carries exceptKeyB64, every active key for the pair is retired.
    this.__preparedStmtOfRetireOthers = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE contact_key SET retiredAt = ? WHERE nodeId = ? AND " +
                "circleId = ? AND retiredAt IS NULL AND keyB64 != ?"
        return _query
      }
    }
    this.__preparedStmtOfDeleteFor = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM contact_key WHERE nodeId = ?"
        return _query
      }
    }
    // The comparison is strict: with olderThan = 1000, a key retired at 999 is deleted and one
    // retired at 1000 stays.
    this.__preparedStmtOfPurgeRetired = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM contact_key WHERE retiredAt IS NOT NULL AND retiredAt < ?"
        return _query
      }
    }
  }

  /**
   * setTransactionSuccessful runs only after the insert returns. If the adapter throws,
   * endTransaction rolls the write back.
   */
  public override fun insert(key: ContactKey): Long {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      val _result: Long = __insertionAdapterOfContactKey.insertAndReturnId(key)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  public override fun retireOthers(
    nodeId: NodeId,
    circleId: String,
    exceptKeyB64: String,
    now: Long,
  ): Unit {
    __db.assertNotSuspendingTransaction()
    // The statement is shared by every caller, so the finally block must release it for the next
    // acquire to reuse it.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfRetireOthers.acquire()
    var _argIndex: Int = 1
    // This is the timestamp written into retiredAt. The interface's default value is evaluated
    // when the call is made.
    _stmt.bindLong(_argIndex, now)
    _argIndex = 2
    _stmt.bindString(_argIndex, nodeId.value)
    _argIndex = 3
    _stmt.bindString(_argIndex, circleId)
    _argIndex = 4
    _stmt.bindString(_argIndex, exceptKeyB64)
    try {
      __db.beginTransaction()
      try {
        // The count of affected rows returned here is discarded, so callers cannot tell whether
        // any key was retired.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfRetireOthers.release(_stmt)
    }
  }

  /**
   * Deletes active and retired keys alike for the node, across all circles.
   */
  public override fun deleteFor(nodeId: NodeId): Unit {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteFor.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, nodeId.value)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteFor.release(_stmt)
    }
  }

  /**
   * Active rows never match, because their NULL retiredAt fails the IS NOT NULL test.
   */
  public override fun purgeRetired(olderThan: Long): Unit {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfPurgeRetired.acquire()
    var _argIndex: Int = 1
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
      __preparedStmtOfPurgeRetired.release(_stmt)
    }
  }

  /**
   * (retiredAt IS NOT NULL) gives 0 for active rows and 1 for retired ones, so ascending order
   * puts active keys first, each group newest first. For example, active@5, retired@9, active@7
   * comes back as active@7, active@5, retired@9.
   */
  public override fun keysFor(nodeId: NodeId): List<ContactKey> {
    val _sql: String = "SELECT * FROM contact_key WHERE nodeId = ? " +
            "ORDER BY (retiredAt IS NOT NULL), receivedAt DESC"
    // The query is taken from Room's pool sized for one argument. It is released in the finally
    // block together with the cursor.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Columns are resolved by name once per query. getColumnIndexOrThrow throws if the table
      // lacks a column.
      val _columnIndexOfNodeId: Int = getColumnIndexOrThrow(_cursor, "nodeId")
      val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _columnIndexOfKeyB64: Int = getColumnIndexOrThrow(_cursor, "keyB64")
      val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_cursor, "receivedAt")
      val _columnIndexOfRetiredAt: Int = getColumnIndexOrThrow(_cursor, "retiredAt")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<ContactKey> = ArrayList<ContactKey>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: ContactKey
        val _tmpNodeId: NodeId
        val _tmp: String
        _tmp = _cursor.getString(_columnIndexOfNodeId)
        _tmpNodeId = NodeId(_tmp)
        val _tmpCircleId: String
        _tmpCircleId = _cursor.getString(_columnIndexOfCircleId)
        val _tmpKeyB64: String
        _tmpKeyB64 = _cursor.getString(_columnIndexOfKeyB64)
        val _tmpReceivedAt: Long
        _tmpReceivedAt = _cursor.getLong(_columnIndexOfReceivedAt)
        val _tmpRetiredAt: Long?
        if (_cursor.isNull(_columnIndexOfRetiredAt)) {
          _tmpRetiredAt = null
        } else {
          _tmpRetiredAt = _cursor.getLong(_columnIndexOfRetiredAt)
        }
        // Every field is passed explicitly, so the defaults for receivedAt and retiredAt never
        // apply to loaded rows.
        _item =
            ContactKey(_tmpNodeId,_tmpCircleId,_tmpKeyB64,_tmpReceivedAt,_tmpRetiredAt)
        // id is not a constructor parameter, so it has to be assigned after construction.
        _item.id = _cursor.getLong(_columnIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns only keys with a NULL retiredAt, newest first, so the first element is the most
   * recently received key. The list is empty when the pair has none.
   */
  public override fun activeFor(nodeId: NodeId, circleId: String): List<ContactKey> {
    val _sql: String = "SELECT * FROM contact_key WHERE nodeId = ? AND circleId = ? " +
            "AND retiredAt IS NULL ORDER BY receivedAt DESC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId.value)
    _argIndex = 2
    _statement.bindString(_argIndex, circleId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _columnIndexOfNodeId: Int = getColumnIndexOrThrow(_cursor, "nodeId")
      val _columnIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _columnIndexOfKeyB64: Int = getColumnIndexOrThrow(_cursor, "keyB64")
      val _columnIndexOfReceivedAt: Int = getColumnIndexOrThrow(_cursor, "receivedAt")
      val _columnIndexOfRetiredAt: Int = getColumnIndexOrThrow(_cursor, "retiredAt")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<ContactKey> = ArrayList<ContactKey>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: ContactKey
        val _tmpNodeId: NodeId
        val _tmp: String
        _tmp = _cursor.getString(_columnIndexOfNodeId)
        _tmpNodeId = NodeId(_tmp)
        val _tmpCircleId: String
        _tmpCircleId = _cursor.getString(_columnIndexOfCircleId)
        val _tmpKeyB64: String
        _tmpKeyB64 = _cursor.getString(_columnIndexOfKeyB64)
        val _tmpReceivedAt: Long
        _tmpReceivedAt = _cursor.getLong(_columnIndexOfReceivedAt)
        val _tmpRetiredAt: Long?
        if (_cursor.isNull(_columnIndexOfRetiredAt)) {
          _tmpRetiredAt = null
        } else {
          _tmpRetiredAt = _cursor.getLong(_columnIndexOfRetiredAt)
        }
        _item =
            ContactKey(_tmpNodeId,_tmpCircleId,_tmpKeyB64,_tmpReceivedAt,_tmpRetiredAt)
        _item.id = _cursor.getLong(_columnIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * The list is empty because NodeId is bound and read through its value string and needs no
   * converter class.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
