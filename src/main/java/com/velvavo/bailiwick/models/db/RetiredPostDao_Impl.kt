/*
 * Implements RetiredPostDao by binding SQL directly through Room's RoomDatabase. Inserts go
 * through an insertion adapter built on INSERT OR IGNORE. Deletes reuse one shared prepared
 * statement, which is acquired and released on each call. isRetired takes a pooled query per call
 * and reads a single EXISTS value. Every method asserts it is not running inside a suspending
 * transaction, and both writes run in their own transaction. NodeId is stored as its string value.
 */
package com.velvavo.bailiwick.models.db

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.velvavo.bailiwick.storage.NodeId

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class RetiredPostDao_Impl(
  __db: RoomDatabase,
) : RetiredPostDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfRetiredPost: EntityInsertionAdapter<RetiredPost>

  private val __preparedStmtOfDelete: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertionAdapterOfRetiredPost = object : EntityInsertionAdapter<RetiredPost>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `retired_post` (`owner`,`uid`,`retiredAt`) VALUES (?,?,?)"

      // The bind positions 1 to 3 follow the column order in createQuery: owner, uid, retiredAt.
      protected override fun bind(statement: SupportSQLiteStatement, entity: RetiredPost) {
        // A null owner.value fails here with IllegalStateException before anything is bound.
        // Nothing is written in that case.
        val _data: String = checkNotNull(entity.owner.value) {
          "Cannot bind NULLABLE value 'value' of inline class 'NodeId' to a NOT NULL column."
        }
        statement.bindString(1, _data)
        statement.bindString(2, entity.uid)
        statement.bindLong(3, entity.retiredAt)
      }
    }
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM retired_post WHERE owner = ? AND uid = ?"
    }
  }

  public override fun insert(post: RetiredPost): Long {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // insertAndReturnId yields -1 when the row is ignored as a duplicate of an existing (owner,
      // uid).
      val _result: Long = __insertionAdapterOfRetiredPost.insertAndReturnId(post)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached. If the insert throws,
      // the transaction rolls back.
      __db.endTransaction()
    }
  }

  public override fun delete(owner: NodeId, uid: String): Int {
    __db.assertNotSuspendingTransaction()
    // The shared statement is released in the outer finally, so it is returned for reuse even when
    // execution throws.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDelete.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, owner.value)
    _argIndex = 2
    _stmt.bindString(_argIndex, uid)
    try {
      __db.beginTransaction()
      try {
        // Since owner and uid form the primary key, this count is 0 or 1.
        val _result: Int = _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt)
    }
  }

  public override fun isRetired(owner: NodeId, uid: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM retired_post WHERE owner = ? AND uid = ?)"
    // The query holds 2 bind arguments. It comes from a pool and is handed back by release() in
    // the finally block.
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, owner.value)
    _argIndex = 2
    _statement.bindString(_argIndex, uid)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Boolean
      // EXISTS always yields one row of 0 or 1. The else branch maps an empty cursor to false.
      if (_cursor.moveToFirst()) {
        val _tmp: Int
        _tmp = _cursor.getInt(0)
        _result = _tmp != 0
      } else {
        _result = false
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public companion object {
    /**
     * The list is empty because NodeId is bound through its string value rather than through a
     * type converter.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
