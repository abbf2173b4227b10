/*
 * Keeps posts that are waiting to be published in the pending_post table through Room, turning
 * each PendingPost into a row and back again. Insert, setFailure and delete each run inside a
 * transaction on statements built once in init and reused. The reads build a RoomSQLiteQuery per
 * call, map each cursor row with the same column-by-column steps, and release the query when they
 * finish. The files list passes through PendingPostConverters, and the failure enum is stored by
 * name through failureToString and stringToFailure, so each pair must agree in both directions.
 */
package com.velvavo.bailiwick.models.db

import android.database.Cursor
import androidx.lifecycle.LiveData
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
class PendingPostDao_Impl(
  private val __db: RoomDatabase
) : PendingPostDao {
  /**
   * One instance is shared by insert binding and by every read. It packs the files list into a
   * single text column and unpacks it again.
   */
  private val pendingPostConverters: PendingPostConverters = PendingPostConverters()

  /**
   * Built in init. It binds all eleven columns in the order of the INSERT column list.
   */
  private val __insertionAdapterOfPendingPost: EntityInsertionAdapter<PendingPost>

  /**
   * Built once with failure as parameter 1 and id as parameter 2. setFailure acquires it and
   * releases it on each call so the compiled statement can be reused.
   */
  private val __preparedStmtOfSetFailure: SharedSQLiteStatement

  private val __preparedStmtOfDelete: SharedSQLiteStatement

  init {
    this.__insertionAdapterOfPendingPost = object : EntityInsertionAdapter<PendingPost>(__db) {
      // With INSERT OR ABORT, a constraint conflict throws, which leaves insert's transaction
      // unsuccessful. nullif(?, 0) writes NULL for the id when the entity's id is 0, so the table
      // assigns the key; any other id is written as given.
      override fun createQuery(): String =
          "INSERT OR ABORT INTO `pending_post` (`circleId`,`text`,`tags`,`createdAt`,`files`,`sourceUri`,`width`,`height`,`capFrameRate`,`failure`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))"

      // Bind indexes start at 1 and must follow the column list above. Adding a column means
      // changing the query, this method and every read mapping together.
      override fun bind(statement: SupportSQLiteStatement, entity: PendingPost) {
        // circleId is nullable, so a missing circle is stored as SQL NULL rather than a number.
        if (entity.circleId == null) {
          statement.bindNull(1)
        } else {
          // The value is checked for null and then read again with !!, because the property is
          // read twice rather than captured once.
          statement.bindLong(1, entity.circleId!!)
        }
        statement.bindString(2, entity.text)
        statement.bindString(3, entity.tags)
        statement.bindLong(4, entity.createdAt)
        statement.bindString(5, pendingPostConverters.fromFiles(entity.files))
        statement.bindString(6, entity.sourceUri)
        statement.bindLong(7, entity.width.toLong())
        statement.bindLong(8, entity.height.toLong())
        // The Boolean is stored as 1 or 0. Reads treat any nonzero value as true.
        val _tmp: Int = if (entity.capFrameRate) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        if (entity.failure == null) {
          statement.bindNull(10)
        } else {
          // The failure is stored as its constant name. NULL means no failure is recorded, which
          // is the condition nextWaiting selects on.
          statement.bindString(10, failureToString(entity.failure!!))
        }
        // An id of 0 reaches nullif in the query, so an unsaved post gets a new key.
        statement.bindLong(11, entity.id)
      }
    }
    this.__preparedStmtOfSetFailure = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE pending_post SET failure = ? WHERE id = ?"
        return _query
      }
    }
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM pending_post WHERE id = ?"
        return _query
      }
    }
  }

  /**
   * Returns the row id that the insert produced. If binding or inserting throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the insert back.
   */
  public override fun insert(post: PendingPost): Long {
    // Throws if this blocking call is made while a suspending transaction is open on this
    // database.
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      val _result: Long = __insertionAdapterOfPendingPost.insertAndReturnId(post)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Passing null clears the failure, which makes the post a candidate for nextWaiting again.
   * Returns the number of rows updated, which is 0 when no row has that id.
   */
  public override fun setFailure(id: Long, failure: PendingPostFailure?): Int {
    __db.assertNotSuspendingTransaction()
    // Both parameters are bound before the transaction starts. The outer finally returns the
    // statement for reuse even when the update throws.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfSetFailure.acquire()
    var _argIndex: Int = 1
    if (failure == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, failureToString(failure))
    }
    _argIndex = 2
    _stmt.bindLong(_argIndex, id)
    try {
      // The inner finally always ends the transaction. Without setTransactionSuccessful having
      // run, that end rolls the change back.
      __db.beginTransaction()
      try {
        val _result: Int = _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfSetFailure.release(_stmt)
    }
  }

  /**
   * Returns the number of rows removed, which is 0 for an unknown id.
   */
  public override fun delete(id: Long): Int {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDelete.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, id)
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
      __preparedStmtOfDelete.release(_stmt)
    }
  }

  public override fun find(id: Long): PendingPost? {
    val _sql: String = "SELECT * FROM pending_post WHERE id = ?"
    // Takes a query from Room's pool with one argument slot. The finally block releases it back to
    // the pool.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Column positions are looked up by name once, before any row is read. A missing column
      // throws here, so schema renames must be matched in these lookups.
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfTags: Int = getColumnIndexOrThrow(_cursor, "tags")
      val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
      val _cursorIndexOfFiles: Int = getColumnIndexOrThrow(_cursor, "files")
      val _cursorIndexOfSourceUri: Int = getColumnIndexOrThrow(_cursor, "sourceUri")
      val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
      val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
      val _cursorIndexOfCapFrameRate: Int = getColumnIndexOrThrow(_cursor, "capFrameRate")
      val _cursorIndexOfFailure: Int = getColumnIndexOrThrow(_cursor, "failure")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: PendingPost?
      if (_cursor.moveToFirst()) {
        val _tmpCircleId: Long?
        if (_cursor.isNull(_cursorIndexOfCircleId)) {
          _tmpCircleId = null
        } else {
          _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpTags: String
        _tmpTags = _cursor.getString(_cursorIndexOfTags)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
        val _tmpFiles: String
        _tmpFiles = _cursor.getString(_cursorIndexOfFiles)
        val _tmpFiles_1: List<PostFile>
        // Decodes the text written by fromFiles back into the list, so both converter methods must
        // use the same format.
        _tmpFiles_1 = pendingPostConverters.toFiles(_tmpFiles)
        val _tmpSourceUri: String
        _tmpSourceUri = _cursor.getString(_cursorIndexOfSourceUri)
        val _tmpWidth: Int
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
        val _tmpHeight: Int
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
        val _tmpCapFrameRate: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfCapFrameRate)
        _tmpCapFrameRate = _tmp != 0
        val _tmpFailure: PendingPostFailure?
        if (_cursor.isNull(_cursorIndexOfFailure)) {
          _tmpFailure = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfFailure)
          // Throws IllegalArgumentException if the stored text is not one of the four constant
          // names.
          _tmpFailure = stringToFailure(_tmp_1)
        }
        _result = PendingPost(_tmpCircleId,_tmpText,_tmpTags,_tmpCreatedAt,_tmpFiles_1,_tmpSourceUri,_tmpWidth,_tmpHeight,_tmpCapFrameRate,_tmpFailure)
        // id is not a constructor argument, so it is set after construction from the row's key.
        _result.id = _cursor.getLong(_cursorIndexOfId)
      } else {
        _result = null
      }
      return _result
    } finally {
      // The cursor is closed before the query is released, and both steps run even if mapping
      // throws.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns every row, oldest createdAt first, with equal times ordered by id. Returns an empty
   * list when the table has no rows.
   */
  public override fun all(): List<PendingPost> {
    val _sql: String = "SELECT * FROM pending_post ORDER BY createdAt, id"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfTags: Int = getColumnIndexOrThrow(_cursor, "tags")
      val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
      val _cursorIndexOfFiles: Int = getColumnIndexOrThrow(_cursor, "files")
      val _cursorIndexOfSourceUri: Int = getColumnIndexOrThrow(_cursor, "sourceUri")
      val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
      val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
      val _cursorIndexOfCapFrameRate: Int = getColumnIndexOrThrow(_cursor, "capFrameRate")
      val _cursorIndexOfFailure: Int = getColumnIndexOrThrow(_cursor, "failure")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<PendingPost> = mutableListOf<PendingPost>()
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while (_cursor.moveToNext()) {
        val _item: PendingPost
        val _tmpCircleId: Long?
        if (_cursor.isNull(_cursorIndexOfCircleId)) {
          _tmpCircleId = null
        } else {
          _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpTags: String
        _tmpTags = _cursor.getString(_cursorIndexOfTags)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
        val _tmpFiles: String
        _tmpFiles = _cursor.getString(_cursorIndexOfFiles)
        val _tmpFiles_1: List<PostFile>
        _tmpFiles_1 = pendingPostConverters.toFiles(_tmpFiles)
        val _tmpSourceUri: String
        _tmpSourceUri = _cursor.getString(_cursorIndexOfSourceUri)
        val _tmpWidth: Int
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
        val _tmpHeight: Int
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
        val _tmpCapFrameRate: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfCapFrameRate)
        _tmpCapFrameRate = _tmp != 0
        val _tmpFailure: PendingPostFailure?
        if (_cursor.isNull(_cursorIndexOfFailure)) {
          _tmpFailure = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfFailure)
          _tmpFailure = stringToFailure(_tmp_1)
        }
        _item = PendingPost(_tmpCircleId,_tmpText,_tmpTags,_tmpCreatedAt,_tmpFiles_1,_tmpSourceUri,_tmpWidth,_tmpHeight,_tmpCapFrameRate,_tmpFailure)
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
   * The returned LiveData re-runs call() whenever pending_post is invalidated, such as after
   * insert, setFailure or delete. The false argument means call() is not wrapped in a transaction.
   */
  public override fun allLive(): LiveData<List<PendingPost>> {
    val _sql: String = "SELECT * FROM pending_post ORDER BY createdAt, id"
    // This query is acquired once and shared by every run of call(). Unlike in the other reads, it
    // is not released after each query.
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    return __db.invalidationTracker.createLiveData(arrayOf("pending_post"), false, object : Callable<List<PendingPost>?> {
      public override fun call(): List<PendingPost>? {
        // Each run opens and closes its own cursor, and the mapping matches the one in all().
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
          val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
          val _cursorIndexOfTags: Int = getColumnIndexOrThrow(_cursor, "tags")
          val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
          val _cursorIndexOfFiles: Int = getColumnIndexOrThrow(_cursor, "files")
          val _cursorIndexOfSourceUri: Int = getColumnIndexOrThrow(_cursor, "sourceUri")
          val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
          val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
          val _cursorIndexOfCapFrameRate: Int = getColumnIndexOrThrow(_cursor, "capFrameRate")
          val _cursorIndexOfFailure: Int = getColumnIndexOrThrow(_cursor, "failure")
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _result: MutableList<PendingPost> = mutableListOf<PendingPost>()
          while (_cursor.moveToNext()) {
            val _item: PendingPost
            val _tmpCircleId: Long?
            if (_cursor.isNull(_cursorIndexOfCircleId)) {
              _tmpCircleId = null
            } else {
              _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
            }
            val _tmpText: String
            _tmpText = _cursor.getString(_cursorIndexOfText)
            val _tmpTags: String
            _tmpTags = _cursor.getString(_cursorIndexOfTags)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
            val _tmpFiles: String
            _tmpFiles = _cursor.getString(_cursorIndexOfFiles)
            val _tmpFiles_1: List<PostFile>
            _tmpFiles_1 = pendingPostConverters.toFiles(_tmpFiles)
            val _tmpSourceUri: String
            _tmpSourceUri = _cursor.getString(_cursorIndexOfSourceUri)
            val _tmpWidth: Int
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
            val _tmpHeight: Int
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
            val _tmpCapFrameRate: Boolean
            val _tmp: Int
            _tmp = _cursor.getInt(_cursorIndexOfCapFrameRate)
            _tmpCapFrameRate = _tmp != 0
            val _tmpFailure: PendingPostFailure?
            if (_cursor.isNull(_cursorIndexOfFailure)) {
              _tmpFailure = null
            } else {
              val _tmp_1: String
              _tmp_1 = _cursor.getString(_cursorIndexOfFailure)
              _tmpFailure = stringToFailure(_tmp_1)
            }
            _item = PendingPost(_tmpCircleId,_tmpText,_tmpTags,_tmpCreatedAt,_tmpFiles_1,_tmpSourceUri,_tmpWidth,_tmpHeight,_tmpCapFrameRate,_tmpFailure)
            _item.id = _cursor.getLong(_cursorIndexOfId)
            _result.add(_item)
          }
          // Every run builds a new list, so observers receive a fresh value after each change.
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Releases the shared query only when the callable object is finalized.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Returns the oldest row whose failure is NULL, or null if there is none. For example, with rows
   * (createdAt 5, TRANSCODE) and (createdAt 9, NULL), it returns the second row. A failed post
   * stays skipped until setFailure clears its failure.
   */
  public override fun nextWaiting(): PendingPost? {
    val _sql: String = "SELECT * FROM pending_post WHERE failure IS NULL ORDER BY createdAt, id LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfTags: Int = getColumnIndexOrThrow(_cursor, "tags")
      val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_cursor, "createdAt")
      val _cursorIndexOfFiles: Int = getColumnIndexOrThrow(_cursor, "files")
      val _cursorIndexOfSourceUri: Int = getColumnIndexOrThrow(_cursor, "sourceUri")
      val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
      val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
      val _cursorIndexOfCapFrameRate: Int = getColumnIndexOrThrow(_cursor, "capFrameRate")
      val _cursorIndexOfFailure: Int = getColumnIndexOrThrow(_cursor, "failure")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: PendingPost?
      if (_cursor.moveToFirst()) {
        val _tmpCircleId: Long?
        if (_cursor.isNull(_cursorIndexOfCircleId)) {
          _tmpCircleId = null
        } else {
          _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpTags: String
        _tmpTags = _cursor.getString(_cursorIndexOfTags)
        val _tmpCreatedAt: Long
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
        val _tmpFiles: String
        _tmpFiles = _cursor.getString(_cursorIndexOfFiles)
        val _tmpFiles_1: List<PostFile>
        _tmpFiles_1 = pendingPostConverters.toFiles(_tmpFiles)
        val _tmpSourceUri: String
        _tmpSourceUri = _cursor.getString(_cursorIndexOfSourceUri)
        val _tmpWidth: Int
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
        val _tmpHeight: Int
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
        val _tmpCapFrameRate: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfCapFrameRate)
        _tmpCapFrameRate = _tmp != 0
        val _tmpFailure: PendingPostFailure?
        if (_cursor.isNull(_cursorIndexOfFailure)) {
          _tmpFailure = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfFailure)
          _tmpFailure = stringToFailure(_tmp_1)
        }
        _result = PendingPost(_tmpCircleId,_tmpText,_tmpTags,_tmpCreatedAt,_tmpFiles_1,_tmpSourceUri,_tmpWidth,_tmpHeight,_tmpCapFrameRate,_tmpFailure)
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
   * The when is exhaustive over the enum. Adding a constant therefore fails to compile until a
   * branch is added here. The stored text equals the constant's name.
   */
  private fun failureToString(_value: PendingPostFailure): String {
    return when (_value) {
      PendingPostFailure.NO_HARDWARE_ENCODER -> "NO_HARDWARE_ENCODER"
      PendingPostFailure.TRANSCODE -> "TRANSCODE"
      PendingPostFailure.CANCELLED -> "CANCELLED"
      PendingPostFailure.PUBLISH -> "PUBLISH"
    }
  }

  /**
   * This is the inverse of failureToString. If a constant is renamed, existing rows that hold the
   * old name will throw on read.
   */
  private fun stringToFailure(_value: String): PendingPostFailure {
    when (_value) {
      "NO_HARDWARE_ENCODER" -> return PendingPostFailure.NO_HARDWARE_ENCODER
      "TRANSCODE" -> return PendingPostFailure.TRANSCODE
      "CANCELLED" -> return PendingPostFailure.CANCELLED
      "PUBLISH" -> return PendingPostFailure.PUBLISH
      else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }
  }

  /**
   * Returns no classes, so nothing has to be supplied to this DAO from outside. The converter
   * instance is created in the field above.
   */
  companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
