/*
 * Implements CirclePostDao on a RoomDatabase with explicitly bound SQLite statements. The
 * constructor builds the write statements once. The insert goes through an insertion adapter. The
 * flag update and the circle delete acquire a shared statement, bind its arguments, run it in a
 * transaction and release it in finally. Each read takes a pooled RoomSQLiteQuery, collects column
 * 0 of each cursor row as a Long, and then closes the cursor and releases the query, even if the
 * loop throws.
 */
package com.velvavo.bailiwick.models.db

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class CirclePostDao_Impl(
  __db: RoomDatabase,
) : CirclePostDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfCirclePost: EntityInsertionAdapter<CirclePost>

  private val __preparedStmtOfSetUnderRetiredKey: SharedSQLiteStatement

  private val __preparedStmtOfDeleteForCircle: SharedSQLiteStatement
  init {
    this.__db = __db
    // Binds in column-list order: circleId, postId, the flag as 1 or 0, then id. An id of 0
    // becomes NULL through nullif, so SQLite picks a fresh rowid. A nonzero id is inserted as
    // given, and a clash aborts the statement with an exception.
    this.__insertionAdapterOfCirclePost = object : EntityInsertionAdapter<CirclePost>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `CirclePost` (`circleId`,`postId`,`underRetiredKey`,`id`) VALUES (?,?,?,nullif(?, 0))"

      protected override fun bind(statement: SupportSQLiteStatement, entity: CirclePost) {
        statement.bindLong(1, entity.circleId)
        statement.bindLong(2, entity.postId)
        val _tmp: Int = if (entity.underRetiredKey) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.id)
      }
    }
    this.__preparedStmtOfSetUnderRetiredKey = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "UPDATE circlepost SET underRetiredKey = ? WHERE circleId = ? AND postId = ?"
    }
    this.__preparedStmtOfDeleteForCircle = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM circlepost WHERE circleId = ?"
    }
  }

  /**
   * Runs the single insert in its own transaction; the new row's id is not returned to the caller.
   */
  public override fun insert(circlePost: CirclePost): Unit {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfCirclePost.insert(circlePost)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun setUnderRetiredKey(
    circleId: Long,
    postId: Long,
    underRetiredKey: Boolean,
  ): Unit {
    __db.assertNotSuspendingTransaction()
    // The compiled statement is shared, so the finally below releases it even when the update
    // throws, letting later calls reuse it.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfSetUnderRetiredKey.acquire()
    var _argIndex: Int = 1
    // SQLite has no boolean type, so the flag is stored as 1 or 0; underRetiredKeyIn treats any
    // nonzero value as true.
    val _tmp: Int = if (underRetiredKey) 1 else 0
    _stmt.bindLong(_argIndex, _tmp.toLong())
    _argIndex = 2
    _stmt.bindLong(_argIndex, circleId)
    _argIndex = 3
    _stmt.bindLong(_argIndex, postId)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfSetUnderRetiredKey.release(_stmt)
    }
  }

  public override fun deleteForCircle(circleId: Long): Unit {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteForCircle.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, circleId)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteForCircle.release(_stmt)
    }
  }

  public override fun postsIn(circleId: Long): List<Long> {
    val _sql: String = "SELECT postId FROM circlepost WHERE circleId = ?"
    // Takes a query object from Room's pool with one argument slot; the release in finally returns
    // it to the pool.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, circleId)
    __db.assertNotSuspendingTransaction()
    // The false argument skips copying the cursor and null passes no cancellation signal, so this
    // live cursor is closed in the finally below.
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // An unknown circle yields an empty list, never null.
      val _result: MutableList<Long> = mutableListOf()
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

  public override fun circlesForPost(postId: Long): List<Long> {
    val _sql: String = "SELECT circleId FROM circlepost WHERE postId = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, postId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: MutableList<Long> = mutableListOf()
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

  public override fun underRetiredKeyIn(circleId: Long): List<Long> {
    val _sql: String =
        "SELECT postId FROM circlepost WHERE circleId = ? AND underRetiredKey"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, circleId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: MutableList<Long> = mutableListOf()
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
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
