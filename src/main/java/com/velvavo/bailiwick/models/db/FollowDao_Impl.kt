/*
 * Implements FollowDao against a RoomDatabase: updates and deletes run reusable prepared
 * statements inside a transaction, and reads run a pooled RoomSQLiteQuery and map cursor rows back
 * into Follow objects. The init block builds one insertion adapter and six SharedSQLiteStatement
 * holders, each reused across calls through acquire and release. Each update or delete method
 * keeps one order: check for a suspending transaction, acquire and bind the statement, begin a
 * transaction, execute, mark it successful, end it, then release the statement. Reads bind their
 * arguments, query, and close the cursor and release the query in finally blocks, so a failed
 * mapping does not leak either.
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

import java.util.ArrayList

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class FollowDao_Impl(
  __db: RoomDatabase,
) : FollowDao {
  /**
   * The database every statement, adapter and query in this class runs against.
   */
  private val __db: RoomDatabase

  /**
   * Uses INSERT OR IGNORE, so inserting a Follow whose nodeId already has a row leaves that row
   * untouched rather than replacing it.
   */
  private val __insertAdapterOfFollow: EntityInsertionAdapter<Follow>

  /**
   * Each SharedSQLiteStatement holds one compiled statement that acquire hands out and release
   * takes back, so repeated calls don't recompile the SQL.
   */
  private val __preparedStmtOfDelete: SharedSQLiteStatement

  private val __preparedStmtOfSetDisplayName: SharedSQLiteStatement

  private val __preparedStmtOfSetLastAnnouncement: SharedSQLiteStatement

  private val __preparedStmtOfSetLastPublicSequence: SharedSQLiteStatement

  /**
   * The advance and rewind statements have three placeholders because the sequence appears both in
   * SET and in the WHERE comparison.
   */
  private val __preparedStmtOfAdvancePublicSequence: SharedSQLiteStatement

  private val __preparedStmtOfRewindPublicSequence: SharedSQLiteStatement
  init {
    this.__db = __db
    this.__insertAdapterOfFollow = object : EntityInsertionAdapter<Follow>(__db) {
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `follow` (`nodeId`,`displayName`,`lastPublicSequence`,`lastAnnouncement`,`followedAt`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Follow) {
        // checkNotNull throws IllegalStateException before anything is bound if the NodeId wraps a
        // null, since nodeId is the NOT NULL primary key.
        val _data: String = checkNotNull(entity.nodeId.value) {
          "Cannot bind NULLABLE value 'value' of inline class 'NodeId' to a NOT NULL column."
        }
        // Placeholder indices are 1-based and follow the column list order in createQuery, so
        // nodeId is 1 and followedAt is 5.
        statement.bindString(1, _data)
        // A null displayName is bound as SQL NULL; bindString is only used for non-null text.
        if (entity.displayName == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, entity.displayName)
        }
        // lastPublicSequence defaults to 0 in Follow, so a new follow starts its cursor at 0
        // unless the caller sets it.
        statement.bindLong(3, entity.lastPublicSequence)
        if (entity.lastAnnouncement == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.lastAnnouncement)
        }
        statement.bindLong(5, entity.followedAt)
      }
    }
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM follow WHERE nodeId = ?"
        return _query
      }
    }
    this.__preparedStmtOfSetDisplayName = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE follow SET displayName = ? WHERE nodeId = ?"
        return _query
      }
    }
    this.__preparedStmtOfSetLastAnnouncement = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE follow SET lastAnnouncement = ? WHERE nodeId = ?"
        return _query
      }
    }
    this.__preparedStmtOfSetLastPublicSequence = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE follow SET lastPublicSequence = ? WHERE nodeId = ?"
        return _query
      }
    }
    this.__preparedStmtOfAdvancePublicSequence = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String =
            "UPDATE follow SET lastPublicSequence = ? WHERE nodeId = ? AND lastPublicSequence < ?"
        return _query
      }
    }
    this.__preparedStmtOfRewindPublicSequence = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String =
            "UPDATE follow SET lastPublicSequence = ? WHERE nodeId = ? AND lastPublicSequence > ?"
        return _query
      }
    }
  }

  /**
   * Returns the new row id; on Android an insert ignored because nodeId already exists returns -1,
   * which lets callers tell a new follow from a duplicate.
   */
  public override fun insert(follow: Follow): Long {
    // Room's check that this blocking call is not made while a suspending transaction is active;
    // it throws instead of proceeding.
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      val _result: Long = __insertAdapterOfFollow.insertAndReturnId(follow)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Returns the number of rows removed, which is 0 when the node isn't followed and at most 1
   * because nodeId is the primary key.
   */
  public override fun delete(nodeId: NodeId): Int {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDelete.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, nodeId.value)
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
      // Releasing in the outer finally returns the statement to its holder even when execution or
      // the transaction throws.
      __preparedStmtOfDelete.release(_stmt)
    }
  }

  /**
   * The name binds to placeholder 1 and nodeId to 2 because SET precedes WHERE in the SQL;
   * swapping them would write the node id into displayName. The update count is discarded.
   */
  public override fun setDisplayName(nodeId: NodeId, name: String) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfSetDisplayName.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, name)
    _argIndex = 2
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
      __preparedStmtOfSetDisplayName.release(_stmt)
    }
  }

  /**
   * Returns the rows updated, so 0 tells the caller there was no follow row for this node and
   * nothing was recorded.
   */
  public override fun setLastAnnouncement(nodeId: NodeId, announcement: String): Int {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfSetLastAnnouncement.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, announcement)
    _argIndex = 2
    _stmt.bindString(_argIndex, nodeId.value)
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
      __preparedStmtOfSetLastAnnouncement.release(_stmt)
    }
  }

  /**
   * Writes the cursor unconditionally, so unlike advancePublicSequence it can move the value
   * backwards or leave it equal.
   */
  public override fun setLastPublicSequence(nodeId: NodeId, sequence: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfSetLastPublicSequence.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, sequence)
    _argIndex = 2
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
      __preparedStmtOfSetLastPublicSequence.release(_stmt)
    }
  }

  /**
   * The same sequence binds to placeholders 1 and 3. Example: stored 5 and sequence 8 gives 5 < 8,
   * so the row becomes 8; sequence 3 or 5 fails the test and nothing changes.
   */
  public override fun advancePublicSequence(nodeId: NodeId, sequence: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfAdvancePublicSequence.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, sequence)
    _argIndex = 2
    _stmt.bindString(_argIndex, nodeId.value)
    _argIndex = 3
    _stmt.bindLong(_argIndex, sequence)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfAdvancePublicSequence.release(_stmt)
    }
  }

  /**
   * Mirror of advancePublicSequence with the test reversed. Example: stored 10 and sequence 4
   * gives 10 > 4, so the row becomes 4; sequence 12 leaves it at 10.
   */
  public override fun rewindPublicSequence(nodeId: NodeId, sequence: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfRewindPublicSequence.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, sequence)
    _argIndex = 2
    _stmt.bindString(_argIndex, nodeId.value)
    _argIndex = 3
    _stmt.bindLong(_argIndex, sequence)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfRewindPublicSequence.release(_stmt)
    }
  }

  /**
   * Returns follows in ascending followedAt order, or an empty list when the table is empty.
   */
  public override fun all(): List<Follow> {
    val _sql: String = "SELECT * FROM follow ORDER BY followedAt"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Column positions are looked up by name once before the loop; a missing column throws
      // instead of reading the wrong field.
      val _cursorIndexOfNodeId: Int = getColumnIndexOrThrow(_cursor, "nodeId")
      val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "displayName")
      val _cursorIndexOfLastPublicSequence: Int = getColumnIndexOrThrow(_cursor,
          "lastPublicSequence")
      val _cursorIndexOfLastAnnouncement: Int = getColumnIndexOrThrow(_cursor, "lastAnnouncement")
      val _cursorIndexOfFollowedAt: Int = getColumnIndexOrThrow(_cursor, "followedAt")
      // The list is pre-sized to the cursor's row count.
      val _result: MutableList<Follow> = ArrayList<Follow>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Follow
        val _tmpNodeId: NodeId
        val _tmp: String
        _tmp = _cursor.getString(_cursorIndexOfNodeId)
        // The stored text is rewrapped in NodeId, the reverse of the unwrapping done when binding.
        _tmpNodeId = NodeId(_tmp)
        val _tmpDisplayName: String?
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName)
        }
        val _tmpLastPublicSequence: Long
        // lastPublicSequence and followedAt are read with getLong without a null check because
        // Follow declares them non-null.
        _tmpLastPublicSequence = _cursor.getLong(_cursorIndexOfLastPublicSequence)
        val _tmpLastAnnouncement: String?
        if (_cursor.isNull(_cursorIndexOfLastAnnouncement)) {
          _tmpLastAnnouncement = null
        } else {
          _tmpLastAnnouncement = _cursor.getString(_cursorIndexOfLastAnnouncement)
        }
        val _tmpFollowedAt: Long
        _tmpFollowedAt = _cursor.getLong(_cursorIndexOfFollowedAt)
        _item =
            Follow(_tmpNodeId,_tmpDisplayName,_tmpLastPublicSequence,_tmpLastAnnouncement,_tmpFollowedAt)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * nodeId is the primary key, so at most one row matches; moveToFirst returning false means the
   * node isn't followed and null is returned.
   */
  public override fun find(nodeId: NodeId): Follow? {
    val _sql: String = "SELECT * FROM follow WHERE nodeId = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfNodeId: Int = getColumnIndexOrThrow(_cursor, "nodeId")
      val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "displayName")
      val _cursorIndexOfLastPublicSequence: Int = getColumnIndexOrThrow(_cursor,
          "lastPublicSequence")
      val _cursorIndexOfLastAnnouncement: Int = getColumnIndexOrThrow(_cursor, "lastAnnouncement")
      val _cursorIndexOfFollowedAt: Int = getColumnIndexOrThrow(_cursor, "followedAt")
      val _result: Follow?
      if (_cursor.moveToFirst()) {
        val _tmpNodeId: NodeId
        val _tmp: String
        _tmp = _cursor.getString(_cursorIndexOfNodeId)
        _tmpNodeId = NodeId(_tmp)
        val _tmpDisplayName: String?
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName)
        }
        val _tmpLastPublicSequence: Long
        _tmpLastPublicSequence = _cursor.getLong(_cursorIndexOfLastPublicSequence)
        val _tmpLastAnnouncement: String?
        if (_cursor.isNull(_cursorIndexOfLastAnnouncement)) {
          _tmpLastAnnouncement = null
        } else {
          _tmpLastAnnouncement = _cursor.getString(_cursorIndexOfLastAnnouncement)
        }
        val _tmpFollowedAt: Long
        _tmpFollowedAt = _cursor.getLong(_cursorIndexOfFollowedAt)
        _result =
            Follow(_tmpNodeId,_tmpDisplayName,_tmpLastPublicSequence,_tmpLastAnnouncement,_tmpFollowedAt)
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
   * EXISTS always yields one row holding 0 or 1, so getInt(0) being nonzero means a follow row
   * exists.
   */
  public override fun isFollowed(nodeId: NodeId): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM follow WHERE nodeId = ?)"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Boolean
      if (_cursor.moveToFirst()) {
        val _tmp: Int
        _tmp = _cursor.getInt(0)
        _result = _tmp != 0
      } else {
        // Only reached if the cursor has no row at all, which is treated as not followed.
        _result = false
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * All three placeholders bind the same nodeId. Examples: a user row with pendingRemoval 0 gives
   * true; a follow row and no user row gives true; a follow row plus a user row with
   * pendingRemoval 1 gives false; neither row gives false.
   */
  public override fun isPulled(nodeId: NodeId): Boolean {
    val _sql: String = """
        SELECT EXISTS(SELECT 1 FROM user WHERE nodeId = ? AND pendingRemoval = 0)
            OR (EXISTS(SELECT 1 FROM follow WHERE nodeId = ?)
                AND NOT EXISTS(SELECT 1 FROM user WHERE nodeId = ? AND pendingRemoval = 1))
    """
    // The argument count passed to acquire must equal the placeholder count in the SQL, here 3.
    val _statement: RoomSQLiteQuery = acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId.value)
    _argIndex = 2
    _statement.bindString(_argIndex, nodeId.value)
    _argIndex = 3
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Boolean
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

  /**
   * No type converters are required because NodeId is bound and read as its string value directly.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
