/*
 * Converts Circle objects to and from rows of the circle table, storing the blob hash as its
 * string value and SQL NULL when absent. Each write wraps its statement in beginTransaction,
 * setTransactionSuccessful and endTransaction, so a throw before the success mark rolls the change
 * back. Each read acquires a pooled RoomSQLiteQuery, binds its arguments, runs it through query,
 * rebuilds a Circle from every row, and closes the cursor and releases the query in a finally
 * block. storeHash and clearHash borrow one shared compiled statement each, and must release it
 * after every call.
 */
package com.velvavo.bailiwick.models.db

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.velvavo.bailiwick.storage.BlobHash

/**
 * Room-style implementation of CircleDao. Each write runs in its own transaction; every call blocks
 * and refuses to run inside a suspending transaction.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class CircleDao_Impl(
  __db: RoomDatabase,
) : CircleDao {
  /**
   * The database every method runs on; it supplies the transactions and the not-suspending check.
   */
  private val __db: RoomDatabase

  /**
   * Used only by insert; it compiles the INSERT once and binds each Circle into it.
   */
  private val __insertionAdapterOfCircle: EntityInsertionAdapter<Circle>

  /**
   * Matches on id alone, so only circle.id affects which row is deleted; a missing id deletes
   * nothing and does not throw.
   */
  private val __deletionAdapterOfCircle: EntityDeletionOrUpdateAdapter<Circle>

  /**
   * Used only by update; the row to rewrite is chosen by the circle's current id.
   */
  private val __updateAdapterOfCircle: EntityDeletionOrUpdateAdapter<Circle>

  /**
   * A SharedSQLiteStatement lends out one compiled statement, so every acquire must be paired with
   * a release even when execution throws.
   */
  private val __preparedStmtOfStoreHash: SharedSQLiteStatement

  private val __preparedStmtOfClearHash: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfCircle = object : EntityInsertionAdapter<Circle>(__db) {
      // OR IGNORE: a row whose id is already taken is skipped, and insertAndReturnId gives -1.
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh id.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `Circle` (`name`,`identityId`,`blobHash`,`id`) VALUES (?,?,?,nullif(?, 0))"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Circle) {
        statement.bindString(1, entity.name)
        statement.bindLong(2, entity.identityId)
        val _tmp: String? = entity.blobHash?.value
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmp)
        }
        // Binding an id of 0 makes nullif yield NULL. For example, Circle("Friends", 3, null) with
        // id 0 gets the next free rowid, say 5. insert returns 5, but nothing here writes it back
        // into circle.id.
        statement.bindLong(4, entity.id)
      }
    }
    this.__deletionAdapterOfCircle = object : EntityDeletionOrUpdateAdapter<Circle>(__db) {
      protected override fun createQuery(): String = "DELETE FROM `Circle` WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Circle) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfCircle = object : EntityDeletionOrUpdateAdapter<Circle>(__db) {
      // The row is found by id, and every column is rewritten.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `Circle` SET `name` = ?,`identityId` = ?,`blobHash` = ?,`id` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Circle) {
        statement.bindString(1, entity.name)
        statement.bindLong(2, entity.identityId)
        val _tmp: String? = entity.blobHash?.value
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmp)
        }
        statement.bindLong(4, entity.id)
        // The fifth placeholder is the WHERE id. The same value is also written to the id column,
        // so the id never changes through update, and an id with no row updates nothing.
        statement.bindLong(5, entity.id)
      }
    }
    this.__preparedStmtOfStoreHash = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // SQLite matches table names without regard to case, so this lowercase name reaches the
        // same table as the quoted `Circle` above.
        val _query: String = "UPDATE circle SET blobHash = ? WHERE id = ?"
        return _query
      }
    }
    this.__preparedStmtOfClearHash = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE circle SET blobHash = NULL WHERE id = ?"
        return _query
      }
    }
  }

  /**
   * Returns the new id, or -1 when the row was ignored.
   */
  public override fun insert(circle: Circle): Long {
    __db.assertNotSuspendingTransaction()
    // The success mark must come after the insert and before endTransaction. If insertAndReturnId
    // throws, the transaction ends unmarked and is rolled back.
    __db.beginTransaction()
    try {
      val _result: Long = __insertionAdapterOfCircle.insertAndReturnId(circle)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  public override fun update(circle: Circle) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __updateAdapterOfCircle.handle(circle)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun delete(circle: Circle) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __deletionAdapterOfCircle.handle(circle)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun storeHash(id: Long, hash: BlobHash) {
    __db.assertNotSuspendingTransaction()
    // The hash string goes to placeholder 1 and the id to placeholder 2, following their order in
    // the UPDATE.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfStoreHash.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, hash.value)
    _argIndex = 2
    _stmt.bindLong(_argIndex, id)
    try {
      __db.beginTransaction()
      try {
        // The count of changed rows is discarded, so an unknown id passes silently.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfStoreHash.release(_stmt)
    }
  }

  public override fun clearHash(id: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfClearHash.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, id)
    try {
      __db.beginTransaction()
      try {
        // Sets blobHash to NULL without checking whether the row exists, so an id with no row is a
        // silent no-op.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfClearHash.release(_stmt)
    }
  }

  /**
   * Throws when no circle has this id; findOrNull is the variant for ids that may be gone.
   */
  public override fun find(id: Long): Circle {
    val _sql: String = "SELECT * FROM circle WHERE id = ?"
    // Borrows a pooled query sized for one argument; the finally block releases it back to the
    // pool.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    __db.assertNotSuspendingTransaction()
    // false asks for the cursor as returned, not a copied one, so it stays open until the finally
    // block closes it.
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Column positions are found by name once per call; getColumnIndexOrThrow throws if the
      // table lacks one of these columns.
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfIdentityId: Int = getColumnIndexOrThrow(_cursor, "identityId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Circle
      // Only the first row is read. id is the primary key, so at most one row can match.
      if (_cursor.moveToFirst()) {
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpIdentityId: Long
        _tmpIdentityId = _cursor.getLong(_cursorIndexOfIdentityId)
        // A NULL column gives a null hash; any other value is wrapped in BlobHash unchanged.
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        _result = Circle(_tmpName, _tmpIdentityId, _tmpBlobHash)
        // id is not a constructor parameter, so it is set after construction. Without this line
        // every read circle would keep id 0.
        _result.id = _cursor.getLong(_cursorIndexOfId)
      } else {
        // Throws IllegalStateException with this message instead of returning null.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.velvavo.bailiwick.models.db.Circle>.")
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun findOrNull(id: Long): Circle? {
    // Same mapping as find, but an empty result yields null instead of throwing.
    val _sql: String = "SELECT * FROM circle WHERE id = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfIdentityId: Int = getColumnIndexOrThrow(_cursor, "identityId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Circle?
      if (_cursor.moveToFirst()) {
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpIdentityId: Long
        _tmpIdentityId = _cursor.getLong(_cursorIndexOfIdentityId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        _result = Circle(_tmpName, _tmpIdentityId, _tmpBlobHash)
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

  /**
   * The single-column result reads column 0 of SELECT *, which is name.
   */
  public override fun allNames(): List<String> {
    val _sql: String = "SELECT * FROM circle ORDER BY name ASC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // The list is sized from the cursor's row count, so it does not grow while rows are added.
      val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: String
        _item = _cursor.getString(0)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun all(): List<Circle> {
    // There is no ORDER BY, so the list follows whatever order SQLite returns.
    val _sql: String = "SELECT * FROM circle"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfIdentityId: Int = getColumnIndexOrThrow(_cursor, "identityId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Circle> = ArrayList<Circle>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Circle
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpIdentityId: Long
        _tmpIdentityId = _cursor.getLong(_cursorIndexOfIdentityId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        _item = Circle(_tmpName, _tmpIdentityId, _tmpBlobHash)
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
   * Returns every circle whose identityId equals the argument; an identity without circles gives
   * an empty list, never null.
   */
  public override fun circlesFor(identityId: Long): List<Circle> {
    val _sql: String = "SELECT * FROM circle WHERE identityId = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, identityId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfIdentityId: Int = getColumnIndexOrThrow(_cursor, "identityId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Circle> = ArrayList<Circle>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Circle
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpIdentityId: Long
        _tmpIdentityId = _cursor.getLong(_cursorIndexOfIdentityId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        _item = Circle(_tmpName, _tmpIdentityId, _tmpBlobHash)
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
   * Lists no type converters, because each BlobHash is turned into a string by .value and rebuilt
   * with its constructor inline.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
