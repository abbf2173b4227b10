/*
 * Implements AccountDao on a RoomDatabase, using one insertion adapter and two reusable shared
 * statements that are built once in init. Each write first checks that it is not inside a
 * suspending transaction. It then runs in its own transaction, which commits only if the statement
 * returns without throwing. Any statement it acquired is released in a finally block. The read
 * acquires a pooled query and maps the first cursor row to an Account. The cursor is closed and
 * the query released whatever happens.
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

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class AccountDao_Impl(
  __db: RoomDatabase,
) : AccountDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfAccount: EntityInsertionAdapter<Account>

  private val __preparedStmtOfLogout: SharedSQLiteStatement

  private val __preparedStmtOfDelete: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfAccount = object : EntityInsertionAdapter<Account>(__db) {
      // INSERT OR ABORT makes a second Account with an existing nodeId fail with a constraint
      // error instead of replacing the row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `Account` (`nodeId`,`loggedIn`) VALUES (?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Account) {
        // Binds the NodeId's underlying string to column 1; a null value throws instead of being
        // bound.
        val _tmpnodeId: String = entity.nodeId.value ?: error("Cannot bind NULLABLE value 'value' of inline class 'NodeId' to a NOT NULL column.")
        statement.bindString(1, _tmpnodeId)
        // SQLite has no boolean type, so loggedIn is stored as 1 or 0.
        val _tmp: Int = if (entity.loggedIn) 1 else 0
        statement.bindLong(2, _tmp.toLong())
      }
    }
    this.__preparedStmtOfLogout = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _stmt: String = "UPDATE account SET loggedIn = 0"
        return _stmt
      }
    }
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _stmt: String = "DELETE FROM account WHERE nodeId = ?"
        return _stmt
      }
    }
  }

  public override fun insert(account: Account): Unit {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfAccount.insert(account)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun logout() {
    __db.assertNotSuspendingTransaction()
    // acquire hands out a cached statement, and the outer finally returns it for reuse even when
    // the update throws.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfLogout.acquire()
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfLogout.release(_stmt)
    }
  }

  public override fun delete(nodeId: NodeId) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDelete.acquire()
    var _argIndex: Int = 1
    // The single ? placeholder is index 1, because SQLite parameters are 1-based.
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
      __preparedStmtOfDelete.release(_stmt)
    }
  }

  public override fun activeAccount(): Account? {
    val _sql: String = "SELECT * FROM account WHERE loggedIn LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfNodeId: Int = getColumnIndexOrThrow(_cursor, "nodeId")
      val _cursorIndexOfLoggedIn: Int = getColumnIndexOrThrow(_cursor, "loggedIn")
      val _result: Account?
      if (_cursor.moveToFirst()) {
        val _tmpnodeId: String
        _tmpnodeId = _cursor.getString(_cursorIndexOfNodeId)
        val _tmpNodeId: NodeId = NodeId(_tmpnodeId)
        val _tmpLoggedIn: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfLoggedIn)
        // Any nonzero stored value reads back as true, so 1 gives true and 0 gives false.
        _tmpLoggedIn = _tmp != 0
        _result = Account(_tmpNodeId,_tmpLoggedIn)
      } else {
        _result = null
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Account needs no custom type converters, so this list is empty.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList<Class<*>>()
  }
}
