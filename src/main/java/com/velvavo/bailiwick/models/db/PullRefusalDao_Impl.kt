/*
 * Implements PullRefusalDao over the pull_refusal table, binding each BlobHash or NodeId as its
 * wrapped string and rebuilding those wrappers from cursor strings on read. Insert, delete and
 * deleteFor each run in their own transaction, and the two deletes reuse shared prepared
 * statements that must be acquired and released around every call. find and refusedFrom borrow a
 * pooled query, then close the cursor and release the query in finally. Every method first asserts
 * it is not inside a suspending transaction.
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
import com.velvavo.bailiwick.storage.NodeId

import java.util.ArrayList

import kotlin.jvm.JvmStatic

    @Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
  public class PullRefusalDao_Impl(
    __db: RoomDatabase,
  ) : PullRefusalDao {
    private val __db: RoomDatabase

    /**
     * Uses INSERT OR REPLACE, and hash is the primary key, so inserting a refusal for a stored
     * hash replaces that row, including its lister, postAuthor and refusedAt.
     */
    private val __insertionAdapterOfPullRefusal: EntityInsertionAdapter<PullRefusal>

    /**
     * Held for the life of this object and reused across calls; each use must pair acquire with
     * release, as delete does in its outer finally.
     */
    private val __preparedStmtOfDelete: SharedSQLiteStatement

    private val __preparedStmtOfDeleteFor: SharedSQLiteStatement

    init {
      this.__db = __db
      this.__insertionAdapterOfPullRefusal = object : EntityInsertionAdapter<PullRefusal>(__db) {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `pull_refusal` (`hash`,`lister`,`postAuthor`,`refusedAt`) VALUES (?,?,?,?)"

        // Binds by position in the INSERT column order: hash 1, lister 2, postAuthor 3, refusedAt
        // 4. A null wrapped value throws IllegalStateException before the statement runs, so no
        // row is written.
        protected override fun bind(statement: SupportSQLiteStatement, entity: PullRefusal) {
          run {
            val _tmp: String = entity.hash.value ?:
                throw IllegalStateException("Cannot bind NULLABLE value 'value' of inline class 'BlobHash' to a NOT NULL column.")
            statement.bindString(1, _tmp)
          }
          run {
            val _tmp_1: String = entity.lister.value ?:
                throw IllegalStateException("Cannot bind NULLABLE value 'value' of inline class 'NodeId' to a NOT NULL column.")
            statement.bindString(2, _tmp_1)
          }
          run {
            val _tmp_2: String = entity.postAuthor.value ?:
                throw IllegalStateException("Cannot bind NULLABLE value 'value' of inline class 'NodeId' to a NOT NULL column.")
            statement.bindString(3, _tmp_2)
          }
          statement.bindLong(4, entity.refusedAt)
        }
      }
      this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String {
          val _query: String = "DELETE FROM pull_refusal WHERE hash = ?"
          return _query
        }
      }
      this.__preparedStmtOfDeleteFor = object : SharedSQLiteStatement(__db) {
        public override fun createQuery(): String {
          val _query: String = "DELETE FROM pull_refusal WHERE lister = ?"
          return _query
        }
      }
    }

    /**
     * If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
     * rolls the insert back.
     */
    public override fun insert(refusal: PullRefusal): Unit {
      __db.assertNotSuspendingTransaction()
      __db.beginTransaction()
      try {
        __insertionAdapterOfPullRefusal.insert(refusal)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }

    public override fun delete(hash: BlobHash): Unit {
      __db.assertNotSuspendingTransaction()
      // Acquired before the try so the outer finally always returns it to the shared statement,
      // even when the transaction throws.
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDelete.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, hash.value)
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

    public override fun deleteFor(lister: NodeId): Int {
      __db.assertNotSuspendingTransaction()
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteFor.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, lister.value)
      try {
        __db.beginTransaction()
        try {
          // The affected row count is captured before endTransaction runs: a lister with three
          // refusals yields 3, and an unknown lister yields 0.
          val _result: Int = _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
          return _result
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteFor.release(_stmt)
      }
    }

    public override fun find(hash: BlobHash): PullRefusal? {
      val _sql: String = "SELECT * FROM pull_refusal WHERE hash = ?"
      val _statement: RoomSQLiteQuery = acquire(_sql, 1)
      var _argIndex: Int = 1
      _statement.bindString(_argIndex, hash.value)
      __db.assertNotSuspendingTransaction()
      val _cursor: Cursor = query(__db, _statement, false, null)
      try {
        // Columns are looked up by name because SELECT * leaves their order to the table; a
        // missing column throws.
        val _cursorIndexOfHash: Int = getColumnIndexOrThrow(_cursor, "hash")
        val _cursorIndexOfLister: Int = getColumnIndexOrThrow(_cursor, "lister")
        val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
        val _cursorIndexOfRefusedAt: Int = getColumnIndexOrThrow(_cursor, "refusedAt")
        // hash is the primary key, so at most one row matches; with none, moveToFirst is false and
        // the result is null.
        val _result: PullRefusal?
        if (_cursor.moveToFirst()) {
          val _tmpHash: String
          _tmpHash = _cursor.getString(_cursorIndexOfHash)
          val _tmpLister: String
          _tmpLister = _cursor.getString(_cursorIndexOfLister)
          val _tmpPostAuthor: String
          _tmpPostAuthor = _cursor.getString(_cursorIndexOfPostAuthor)
          val _tmpRefusedAt: Long
          _tmpRefusedAt = _cursor.getLong(_cursorIndexOfRefusedAt)
          _result = PullRefusal(BlobHash(_tmpHash),NodeId(_tmpLister),NodeId(_tmpPostAuthor),_tmpRefusedAt)
        } else {
          _result = null
        }
        return _result
      } finally {
        _cursor.close()
        _statement.release()
      }
    }

    public override fun refusedFrom(lister: NodeId): List<BlobHash> {
      val _sql: String = "SELECT hash FROM pull_refusal WHERE lister = ?"
      val _statement: RoomSQLiteQuery = acquire(_sql, 1)
      var _argIndex: Int = 1
      _statement.bindString(_argIndex, lister.value)
      __db.assertNotSuspendingTransaction()
      val _cursor: Cursor = query(__db, _statement, false, null)
      try {
        // Only hash is selected, hence index 0; the list is presized to the row count, is empty
        // when the lister has no refusals, and has no set order since the query has no ORDER BY.
        val _result: MutableList<BlobHash> = ArrayList<BlobHash>(_cursor.count)
        while (_cursor.moveToNext()) {
          val _item: BlobHash
          val _tmp: String
          _tmp = _cursor.getString(0)
          _item = BlobHash(_tmp)
          _result.add(_item)
        }
        return _result
      } finally {
        _cursor.close()
        _statement.release()
      }
    }

    /**
     * Reports no type converters, since BlobHash and NodeId are bound and read as plain strings
     * here.
     */
    public companion object {
      @JvmStatic
      public fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
  }
