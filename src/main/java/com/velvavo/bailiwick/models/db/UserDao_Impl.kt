/*
 * Implements the user DAO over a Room database, storing each User as one row with nodeId as its
 * string value and the three flags as integers 1 or 0. Writes go through one insertion adapter and
 * five shared UPDATE/DELETE statements, all built once in the constructor and each run in its own
 * transaction. Reads borrow a pooled RoomSQLiteQuery, bind their arguments, walk a cursor into
 * User objects or single values, and always close the cursor and release the query in finally.
 * Every DAO method first calls assertNotSuspendingTransaction. Some rows are addressed by id and
 * others by nodeId, so callers must use the key each method takes.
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
import kotlin.jvm.JvmStatic

/**
 * Holds no row state of its own; every call reads or writes the database passed in, so one
 * instance can serve every caller of that database.
 */
public class UserDao_Impl(
  private val `__db`: RoomDatabase
) : UserDao {
  /**
   * Writes a whole User row; created in init and reused for every insert call.
   */
  private val __insertionAdapterOfUser: EntityInsertionAdapter<User>

  /**
   * Shared prepared statement for setMuted; acquire hands out the compiled statement and release
   * must return it after each use.
   */
  private val __preparedStmtOfSetMuted: SharedSQLiteStatement

  private val __preparedStmtOfMarkPendingRemoval: SharedSQLiteStatement

  private val __preparedStmtOfClearPendingRemoval: SharedSQLiteStatement

  private val __preparedStmtOfSetKeyRotationOwed: SharedSQLiteStatement

  /**
   * Removes a row by id; rows keyed only by nodeId have no delete here.
   */
  private val __preparedStmtOfDelete: SharedSQLiteStatement

  init {
    // INSERT OR ABORT makes a constraint conflict fail the statement instead of replacing the row,
    // and nullif(?, 0) turns a bound id of 0 into NULL while any other id is written as given.
    this.__insertionAdapterOfUser = object : EntityInsertionAdapter<User>(__db) {
      override fun createQuery(): String =
          "INSERT OR ABORT INTO `User` (`nodeId`,`publicKey`,`isMuted`,`pendingRemoval`,`keyRotationOwed`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))"

      override fun bind(statement: SupportSQLiteStatement, entity: User) {
        // The NOT NULL nodeId column cannot take a null wrapped value, so bind throws before any
        // SQL runs; positions 1 to 6 must match the column list in createQuery.
        val _tmpNodeId: String? = entity.nodeId.value
        if (_tmpNodeId == null) {
          error("Cannot bind NULLABLE value 'value' of inline class 'NodeId' to a NOT NULL column.")
        } else {
          statement.bindString(1, _tmpNodeId)
        }
        statement.bindString(2, entity.publicKey)
        // Flags are stored as integers: true binds 1 and false binds 0, which the readers below
        // turn back by testing for nonzero.
        val _tmp: Int = if (entity.isMuted) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.pendingRemoval) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.keyRotationOwed) 1 else 0
        statement.bindLong(5, _tmp_2.toLong())
        // Goes into nullif(?, 0), so a User whose id is 0 is inserted with a NULL id, while for
        // example id 7 is inserted as 7.
        statement.bindLong(6, entity.id)
      }
    }
    this.__preparedStmtOfSetMuted = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "UPDATE user SET isMuted = ? WHERE id = ?"
    }
    this.__preparedStmtOfMarkPendingRemoval = object : SharedSQLiteStatement(__db) {
      // Sets the flag on the single row matched by id; clearing is keyed by nodeId instead.
      public override fun createQuery(): String = "UPDATE user SET pendingRemoval = 1 WHERE id = ?"
    }
    this.__preparedStmtOfClearPendingRemoval = object : SharedSQLiteStatement(__db) {
      // Clearing removal also resets keyRotationOwed in the same statement, and it touches every
      // row whose nodeId matches.
      public override fun createQuery(): String = "UPDATE user SET pendingRemoval = 0, keyRotationOwed = 0 WHERE nodeId = ?"
    }
    this.__preparedStmtOfSetKeyRotationOwed = object : SharedSQLiteStatement(__db) {
      // Takes the flag value first and the nodeId second, matching the bind order in
      // setKeyRotationOwed.
      public override fun createQuery(): String = "UPDATE user SET keyRotationOwed = ? WHERE nodeId = ?"
    }
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM user WHERE id = ?"
    }
  }

  /**
   * Wraps the insert in a transaction; if the adapter throws, setTransactionSuccessful is skipped
   * and endTransaction rolls the insert back before the exception reaches the caller.
   */
  public override fun insert(user: User) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfUser.insert(user)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun setMuted(id: Long, muted: Boolean) {
    __db.assertNotSuspendingTransaction()
    // Arguments are bound in placeholder order: muted as 1 or 0 at position 1 and id at position
    // 2.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfSetMuted.acquire()
    var _argIndex: Int = 1
    val _tmp: Int = if (muted) 1 else 0
    _stmt.bindLong(_argIndex, _tmp.toLong())
    _argIndex = 2
    _stmt.bindLong(_argIndex, id)
    try {
      __db.beginTransaction()
      try {
        // The count of changed rows is discarded, so an id with no row completes without error and
        // changes nothing.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      // The outer finally returns the shared statement even when the update or commit throws, so
      // the next caller can acquire it.
      __preparedStmtOfSetMuted.release(_stmt)
    }
  }

  /**
   * Sets pendingRemoval to 1 for the given id, leaving keyRotationOwed as it is.
   */
  public override fun markPendingRemoval(id: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfMarkPendingRemoval.acquire()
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
      __preparedStmtOfMarkPendingRemoval.release(_stmt)
    }
  }

  /**
   * Resets both pendingRemoval and keyRotationOwed to 0 for every row with this nodeId; a nodeId
   * with no row changes nothing.
   */
  public override fun clearPendingRemoval(nodeId: NodeId) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfClearPendingRemoval.acquire()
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
      __preparedStmtOfClearPendingRemoval.release(_stmt)
    }
  }

  /**
   * Writes owed as 1 or 0 to every row with this nodeId; unlike clearPendingRemoval it leaves
   * pendingRemoval alone.
   */
  public override fun setKeyRotationOwed(nodeId: NodeId, owed: Boolean) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfSetKeyRotationOwed.acquire()
    var _argIndex: Int = 1
    val _tmp: Int = if (owed) 1 else 0
    _stmt.bindLong(_argIndex, _tmp.toLong())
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
      __preparedStmtOfSetKeyRotationOwed.release(_stmt)
    }
  }

  /**
   * Deletes by id inside a transaction; a missing id deletes nothing and raises no error.
   */
  public override fun delete(id: Long) {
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
   * Returns every row, including rows marked pendingRemoval; an empty table yields an empty list.
   */
  public override fun all(): List<User> {
    val _sql: String = "SELECT * FROM user"
    // The second argument is the number of bound arguments, 0 here; the pooled query must be
    // released once the cursor is done.
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Column positions are looked up by name once before the loop, and getColumnIndexOrThrow
      // throws if the table lacks a column.
      val _cursorIndexOfNodeId: Int = getColumnIndexOrThrow(_cursor, "nodeId")
      val _cursorIndexOfPublicKey: Int = getColumnIndexOrThrow(_cursor, "publicKey")
      val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "isMuted")
      val _cursorIndexOfPendingRemoval: Int = getColumnIndexOrThrow(_cursor, "pendingRemoval")
      val _cursorIndexOfKeyRotationOwed: Int = getColumnIndexOrThrow(_cursor, "keyRotationOwed")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // Sized from the cursor row count so the list does not grow while rows are added.
      val _result: MutableList<User> = ArrayList<User>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _tmpNodeId: NodeId
        val _tmp: String
        _tmp = _cursor.getString(_cursorIndexOfNodeId)
        _tmpNodeId = NodeId(_tmp)
        val _tmpPublicKey: String
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey)
        val _tmpIsMuted: Boolean
        val _tmp_1: Int
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMuted)
        // Any nonzero integer reads as true: a stored 1 gives true and 0 gives false.
        _tmpIsMuted = _tmp_1 != 0
        val _tmpPendingRemoval: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfPendingRemoval)
        _tmpPendingRemoval = _tmp_2 != 0
        val _tmpKeyRotationOwed: Boolean
        val _tmp_3: Int
        _tmp_3 = _cursor.getInt(_cursorIndexOfKeyRotationOwed)
        _tmpKeyRotationOwed = _tmp_3 != 0
        // The constructor takes five fields, and id is assigned afterward from its own column.
        val _item: User = User(_tmpNodeId, _tmpPublicKey, _tmpIsMuted, _tmpPendingRemoval, _tmpKeyRotationOwed)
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
   * Looks up one row by id and returns null when none matches.
   */
  public override fun find(id: Long): User? {
    val _sql: String = "SELECT * FROM user WHERE id = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfNodeId: Int = getColumnIndexOrThrow(_cursor, "nodeId")
      val _cursorIndexOfPublicKey: Int = getColumnIndexOrThrow(_cursor, "publicKey")
      val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "isMuted")
      val _cursorIndexOfPendingRemoval: Int = getColumnIndexOrThrow(_cursor, "pendingRemoval")
      val _cursorIndexOfKeyRotationOwed: Int = getColumnIndexOrThrow(_cursor, "keyRotationOwed")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // Set in both branches, so the result is either the mapped row or null.
      val _result: User?
      if (_cursor.moveToFirst()) {
        val _tmpNodeId: NodeId
        val _tmp: String
        _tmp = _cursor.getString(_cursorIndexOfNodeId)
        _tmpNodeId = NodeId(_tmp)
        val _tmpPublicKey: String
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey)
        val _tmpIsMuted: Boolean
        val _tmp_1: Int
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMuted)
        _tmpIsMuted = _tmp_1 != 0
        val _tmpPendingRemoval: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfPendingRemoval)
        _tmpPendingRemoval = _tmp_2 != 0
        val _tmpKeyRotationOwed: Boolean
        val _tmp_3: Int
        _tmp_3 = _cursor.getInt(_cursorIndexOfKeyRotationOwed)
        _tmpKeyRotationOwed = _tmp_3 != 0
        _result = User(_tmpNodeId, _tmpPublicKey, _tmpIsMuted, _tmpPendingRemoval, _tmpKeyRotationOwed)
        // id is set after construction, the same way all() does it.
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
   * Looks up by nodeId; LIMIT 1 means that if several rows share a nodeId, only the first one the
   * query returns comes back.
   */
  public override fun findByNodeId(nodeId: NodeId): User? {
    val _sql: String = "SELECT * FROM user WHERE nodeId = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfNodeId: Int = getColumnIndexOrThrow(_cursor, "nodeId")
      val _cursorIndexOfPublicKey: Int = getColumnIndexOrThrow(_cursor, "publicKey")
      val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "isMuted")
      val _cursorIndexOfPendingRemoval: Int = getColumnIndexOrThrow(_cursor, "pendingRemoval")
      val _cursorIndexOfKeyRotationOwed: Int = getColumnIndexOrThrow(_cursor, "keyRotationOwed")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: User?
      if (_cursor.moveToFirst()) {
        val _tmpNodeId: NodeId
        val _tmp: String
        _tmp = _cursor.getString(_cursorIndexOfNodeId)
        _tmpNodeId = NodeId(_tmp)
        val _tmpPublicKey: String
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey)
        val _tmpIsMuted: Boolean
        val _tmp_1: Int
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMuted)
        _tmpIsMuted = _tmp_1 != 0
        val _tmpPendingRemoval: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfPendingRemoval)
        _tmpPendingRemoval = _tmp_2 != 0
        val _tmpKeyRotationOwed: Boolean
        val _tmp_3: Int
        _tmp_3 = _cursor.getInt(_cursorIndexOfKeyRotationOwed)
        _tmpKeyRotationOwed = _tmp_3 != 0
        _result = User(_tmpNodeId, _tmpPublicKey, _tmpIsMuted, _tmpPendingRemoval, _tmpKeyRotationOwed)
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
   * Returns only the publicKey column, read at index 0 because the query selects that single
   * column.
   */
  public override fun publicKeyFor(nodeId: NodeId): String? {
    val _sql: String = "SELECT publicKey FROM user WHERE nodeId = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: String?
      if (_cursor.moveToFirst()) {
        // Null here covers a matching row whose publicKey column is NULL, and the outer else
        // covers no matching row, so callers cannot tell these two cases apart.
        val _tmp: String?
        if (_cursor.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _cursor.getString(0)
        }
        _result = _tmp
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
   * Reads the flag by id; a missing id returns false, the same answer as an unmuted row.
   */
  public override fun isMuted(id: Long): Boolean {
    val _sql: String = "SELECT isMuted FROM user WHERE id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Boolean
      if (_cursor.moveToFirst()) {
        val _tmp: Int
        _tmp = _cursor.getInt(0)
        _result = _tmp != 0
      } else {
        // No row for this id: reported as not muted rather than as absent.
        _result = false
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns the nodeId of every row whose flag is stored as 1, the value insert and setMuted write
   * for true; no match gives an empty list.
   */
  public override fun mutedNodeIds(): List<NodeId> {
    val _sql: String = "SELECT nodeId FROM user WHERE isMuted = 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: MutableList<NodeId> = ArrayList<NodeId>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: String
        _item = _cursor.getString(0)
        _result.add(NodeId(_item))
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns a three-way answer: null when no row has this nodeId, otherwise true or false from the
   * stored flag.
   */
  public override fun isMutedNodeId(nodeId: NodeId): Boolean? {
    val _sql: String = "SELECT isMuted FROM user WHERE nodeId = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Boolean?
      if (_cursor.moveToFirst()) {
        val _tmp: Int?
        if (_cursor.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _cursor.getInt(0)
        }
        // Maps a NULL column to null and any other value to a Boolean, so for example 1 gives true
        // and 0 gives false.
        _result = _tmp?.let { it != 0 }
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
   * Counts a nodeId as current only when a row for it exists with pendingRemoval 0; for example, a
   * row marked by markPendingRemoval makes this false until clearPendingRemoval runs.
   */
  public override fun isCurrentContact(nodeId: NodeId): Boolean {
    // EXISTS always returns one row holding 0 or 1, so the empty-cursor branch below returns false
    // only as a fallback.
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM user WHERE nodeId = ? AND pendingRemoval = 0)"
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
        _result = false
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns the full rows marked pendingRemoval = 1, mapped the same way as all(); none gives an
   * empty list.
   */
  public override fun pendingRemoval(): List<User> {
    val _sql: String = "SELECT * FROM user WHERE pendingRemoval = 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfNodeId: Int = getColumnIndexOrThrow(_cursor, "nodeId")
      val _cursorIndexOfPublicKey: Int = getColumnIndexOrThrow(_cursor, "publicKey")
      val _cursorIndexOfIsMuted: Int = getColumnIndexOrThrow(_cursor, "isMuted")
      val _cursorIndexOfPendingRemoval: Int = getColumnIndexOrThrow(_cursor, "pendingRemoval")
      val _cursorIndexOfKeyRotationOwed: Int = getColumnIndexOrThrow(_cursor, "keyRotationOwed")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<User> = ArrayList<User>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _tmpNodeId: NodeId
        val _tmp: String
        _tmp = _cursor.getString(_cursorIndexOfNodeId)
        _tmpNodeId = NodeId(_tmp)
        val _tmpPublicKey: String
        _tmpPublicKey = _cursor.getString(_cursorIndexOfPublicKey)
        val _tmpIsMuted: Boolean
        val _tmp_1: Int
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMuted)
        _tmpIsMuted = _tmp_1 != 0
        val _tmpPendingRemoval: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfPendingRemoval)
        _tmpPendingRemoval = _tmp_2 != 0
        val _tmpKeyRotationOwed: Boolean
        val _tmp_3: Int
        _tmp_3 = _cursor.getInt(_cursorIndexOfKeyRotationOwed)
        _tmpKeyRotationOwed = _tmp_3 != 0
        val _item: User = User(_tmpNodeId, _tmpPublicKey, _tmpIsMuted, _tmpPendingRemoval, _tmpKeyRotationOwed)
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
   * Same three-way result as isMutedNodeId: null for an unknown nodeId, otherwise the stored
   * keyRotationOwed flag as a Boolean.
   */
  public override fun isKeyRotationOwed(nodeId: NodeId): Boolean? {
    val _sql: String = "SELECT keyRotationOwed FROM user WHERE nodeId = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Boolean?
      if (_cursor.moveToFirst()) {
        val _tmp: Int?
        if (_cursor.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _cursor.getInt(0)
        }
        // A stored 1 gives true, 0 gives false, and a NULL column gives null.
        _result = _tmp?.let { it != 0 }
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
   * Reports the type converters this DAO depends on; the list is empty because the code stores
   * NodeId by unwrapping it to its string value.
   */
  public companion object {
    /**
     * Exposed as a static method so Java callers can call it without the companion instance.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
