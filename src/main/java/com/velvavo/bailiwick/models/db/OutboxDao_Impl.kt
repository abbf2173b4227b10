/*
 * Implements OutboxDao over Room for the `outbox` table: it inserts queued messages, records
 * failed attempts, deletes rows by id, by node, or by node and type, and reads due, all or counted
 * rows. Each write reuses one compiled statement per query: it is acquired, bound, run inside a
 * transaction and then released. Each read binds a RoomSQLiteQuery, looks up column indexes by
 * name once, and maps every cursor row into an OutboxMessage. The methods due and recordFailure
 * share the nextAttemptAt column: due returns a row only once that time has been reached, and
 * recordFailure is the write here that changes it.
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
public class OutboxDao_Impl(
  __db: RoomDatabase,
) : OutboxDao {
  /**
   * The database every statement and transaction below runs against; the compiled statements are
   * tied to it.
   */
  private val __db: RoomDatabase

  /**
   * Writes whole OutboxMessage rows and returns the new row id.
   */
  private val __insertionAdapterOfOutboxMessage: EntityInsertionAdapter<OutboxMessage>

  /**
   * Each SharedSQLiteStatement keeps one compiled statement that is reused across calls, so every
   * acquire must be paired with a release.
   */
  private val __preparedStmtOfRecordFailure: SharedSQLiteStatement

  private val __preparedStmtOfDelete: SharedSQLiteStatement

  private val __preparedStmtOfDeleteFor: SharedSQLiteStatement

  private val __preparedStmtOfDeleteQueued: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfOutboxMessage = object : EntityInsertionAdapter<OutboxMessage>(__db) {
      // With nullif, an entity whose id is 0 binds NULL, so SQLite assigns the next row id. For
      // example, a fresh OutboxMessage with id 0 is stored under the next free id, and insert
      // returns that id. Because of OR ABORT, a nonzero id that already exists makes the insert
      // fail with an exception.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `outbox` (`toNodeId`,`type`,`payloadJson`,`attempts`,`nextAttemptAt`,`createdAt`,`lastError`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))"

      protected override fun bind(statement: SupportSQLiteStatement, entity: OutboxMessage) {
        // The destination column is NOT NULL, so a NodeId whose value is null throws
        // IllegalStateException here, before any column is bound.
        val _data: String = checkNotNull(entity.toNodeId.value) {
          "Cannot bind NULLABLE value 'value' of inline class 'NodeId' to a NOT NULL column."
        }
        statement.bindString(1, _data)
        statement.bindString(2, entity.type)
        statement.bindString(3, entity.payloadJson)
        statement.bindLong(4, entity.attempts.toLong())
        statement.bindLong(5, entity.nextAttemptAt)
        statement.bindLong(6, entity.createdAt)
        val _tmpLastError: String? = entity.lastError
        // A null lastError is bound as SQL NULL rather than as a string, so it reads back as null.
        if (_tmpLastError == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmpLastError)
        }
        // Bound last because the id fills the nullif placeholder at the end of the column list.
        statement.bindLong(8, entity.id)
      }
    }
    this.__preparedStmtOfRecordFailure = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "UPDATE outbox SET attempts = ?, nextAttemptAt = ?, lastError = ? WHERE id = ?"
    }
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM outbox WHERE id = ?"
    }
    this.__preparedStmtOfDeleteFor = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM outbox WHERE toNodeId = ?"
    }
    this.__preparedStmtOfDeleteQueued = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "DELETE FROM outbox WHERE toNodeId = ? AND type = ?"
    }
  }

  public override fun insert(message: OutboxMessage): Long {
    // Room rejects this blocking call when it runs inside a coroutine transaction.
    __db.assertNotSuspendingTransaction()
    var _result: Long
    // If the insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the
    // insert back.
    __db.beginTransaction()
    try {
      _result = __insertionAdapterOfOutboxMessage.insertAndReturnId(message)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
    return _result
  }

  public override fun recordFailure(
    id: Long,
    attempts: Int,
    nextAttemptAt: Long,
    lastError: String?,
  ): Unit {
    __db.assertNotSuspendingTransaction()
    // The arguments are bound in placeholder order, and id comes last because it belongs to the
    // WHERE clause. If no row has the given id, the update changes nothing and no error is raised.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfRecordFailure.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, attempts.toLong())
    _argIndex = 2
    _stmt.bindLong(_argIndex, nextAttemptAt)
    _argIndex = 3
    // A null lastError clears any earlier error text in the row.
    if (lastError == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, lastError)
    }
    _argIndex = 4
    _stmt.bindLong(_argIndex, id)
    // The outer finally releases the shared statement even when execution or the transaction
    // throws; otherwise later calls could not reuse it.
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfRecordFailure.release(_stmt)
    }
  }

  public override fun delete(id: Long): Unit {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDelete.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, id)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt)
    }
  }

  /**
   * Removes every queued message addressed to nodeId, whatever its type.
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
   * Narrower than deleteFor: it removes only the rows for nodeId whose type matches exactly, and
   * it may remove several.
   */
  public override fun deleteQueued(nodeId: NodeId, type: String): Unit {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteQueued.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, nodeId.value)
    _argIndex = 2
    _stmt.bindString(_argIndex, type)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteQueued.release(_stmt)
    }
  }

  /**
   * Returns messages whose nextAttemptAt is at or before now, oldest createdAt first. For example,
   * with now = 1000, rows with nextAttemptAt 0 or 1000 are returned and a row with 1001 is not. A
   * message still at its default nextAttemptAt of 0 is due at once.
   */
  public override fun due(now: Long): List<OutboxMessage> {
    val _sql: String = "SELECT * FROM outbox WHERE nextAttemptAt <= ? ORDER BY createdAt"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, now)
    // The check comes after binding but before the query runs, so a rejected call never opens a
    // cursor.
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // The indexes are looked up by column name once, before the loop, so the mapping does not
      // depend on the column order SELECT * returns; a missing column throws.
      val _cursorIndexOfToNodeId: Int = getColumnIndexOrThrow(_cursor, "toNodeId")
      val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
      val _cursorIndexOfPayloadJson: Int = getColumnIndexOrThrow(_cursor, "payloadJson")
      val _cursorIndexOfAttempts: Int = getColumnIndexOrThrow(_cursor, "attempts")
      val _cursorIndexOfNextAttemptAt: Int = getColumnIndexOrThrow(_cursor, "nextAttemptAt")
      val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
      val _cursorIndexOfLastError: Int = getColumnIndexOrThrow(_cursor, "lastError")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // The list is presized to the row count and comes back empty, never null, when no row
      // matches.
      val _result: MutableList<OutboxMessage> = ArrayList<OutboxMessage>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: OutboxMessage
        val _tmpToNodeId: NodeId
        val _tmpToNodeId_1: String
        _tmpToNodeId_1 = _cursor.getString(_cursorIndexOfToNodeId)
        _tmpToNodeId = NodeId(_tmpToNodeId_1)
        val _tmpType: String
        _tmpType = _cursor.getString(_cursorIndexOfType)
        val _tmpPayloadJson: String
        _tmpPayloadJson = _cursor.getString(_cursorIndexOfPayloadJson)
        val _tmpAttempts: Int
        _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts)
        val _tmpNextAttemptAt: Long
        _tmpNextAttemptAt = _cursor.getLong(_cursorIndexOfNextAttemptAt)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
        val _tmpLastError: String?
        if (_cursor.isNull(_cursorIndexOfLastError)) {
          _tmpLastError = null
        } else {
          _tmpLastError = _cursor.getString(_cursorIndexOfLastError)
        }
        _item =
            OutboxMessage(_tmpToNodeId,_tmpType,_tmpPayloadJson,_tmpAttempts,_tmpNextAttemptAt,_tmpCreatedAt,_tmpLastError)
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        // id is a var outside the constructor, so it is set after the object is built.
        _item.id = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      // Closing the cursor and releasing the query happen even when mapping throws, which returns
      // the pooled query for reuse.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Same row mapping as due, but with no time filter, so every queued message is returned, oldest
   * first.
   */
  public override fun all(): List<OutboxMessage> {
    val _sql: String = "SELECT * FROM outbox ORDER BY createdAt"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfToNodeId: Int = getColumnIndexOrThrow(_cursor, "toNodeId")
      val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
      val _cursorIndexOfPayloadJson: Int = getColumnIndexOrThrow(_cursor, "payloadJson")
      val _cursorIndexOfAttempts: Int = getColumnIndexOrThrow(_cursor, "attempts")
      val _cursorIndexOfNextAttemptAt: Int = getColumnIndexOrThrow(_cursor, "nextAttemptAt")
      val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
      val _cursorIndexOfLastError: Int = getColumnIndexOrThrow(_cursor, "lastError")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<OutboxMessage> = ArrayList<OutboxMessage>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: OutboxMessage
        val _tmpToNodeId: NodeId
        val _tmpToNodeId_1: String
        _tmpToNodeId_1 = _cursor.getString(_cursorIndexOfToNodeId)
        _tmpToNodeId = NodeId(_tmpToNodeId_1)
        val _tmpType: String
        _tmpType = _cursor.getString(_cursorIndexOfType)
        val _tmpPayloadJson: String
        _tmpPayloadJson = _cursor.getString(_cursorIndexOfPayloadJson)
        val _tmpAttempts: Int
        _tmpAttempts = _cursor.getInt(_cursorIndexOfAttempts)
        val _tmpNextAttemptAt: Long
        _tmpNextAttemptAt = _cursor.getLong(_cursorIndexOfNextAttemptAt)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
        val _tmpLastError: String?
        if (_cursor.isNull(_cursorIndexOfLastError)) {
          _tmpLastError = null
        } else {
          _tmpLastError = _cursor.getString(_cursorIndexOfLastError)
        }
        _item =
            OutboxMessage(_tmpToNodeId,_tmpType,_tmpPayloadJson,_tmpAttempts,_tmpNextAttemptAt,_tmpCreatedAt,_tmpLastError)
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        _item.id = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM outbox"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Int
      // COUNT(*) yields one row even for an empty table, so an empty outbox gives 0 from that row.
      // The else branch covers only a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0)
      } else {
        _result = 0
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Runs the interface's default replace in one transaction, so all of its database steps commit
   * together or roll back together. Unlike the other methods, it does not call
   * assertNotSuspendingTransaction.
   */
  public override fun replace(message: OutboxMessage): Long {
    __db.beginTransaction()
    try {
      val _result: Long = super@OutboxDao_Impl.replace(message)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
