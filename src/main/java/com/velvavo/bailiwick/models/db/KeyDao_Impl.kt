/*
 * Implements KeyDao on Room, storing each Key in the `Key` table with its type saved as the enum's
 * name text. Each write (insert, deleteKeysFor, deleteByAlias) runs in its own transaction. The
 * two deletes reuse a shared prepared statement that is acquired, bound, run and then released.
 * The reads bind a pooled RoomSQLiteQuery, walk the cursor and turn each row back into a Key,
 * setting id after construction. The two private converters must stay matched, because any stored
 * type text the reader does not know makes the read throw.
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

@Suppress("UNCHECKED_CAST")
class KeyDao_Impl(
  private val db: RoomDatabase,
) : KeyDao {
  /**
   * Binds one Key into the INSERT for each insert call, in the column order that createQuery
   * lists: key, alias, algo, type, id.
   */
  private val insertionAdapterOfKey: EntityInsertionAdapter<Key>

  /**
   * One compiled DELETE shared across calls. Each use must pair acquire() with release(), or the
   * next caller gets a fresh statement instead of the shared one.
   */
  private val preparedStmtOfDeleteKeysFor: SharedSQLiteStatement

  /**
   * Same shared-statement pattern as above, keyed on alias alone.
   */
  private val preparedStmtOfDeleteByAlias: SharedSQLiteStatement 

  init {
    this.insertionAdapterOfKey = object : EntityInsertionAdapter<Key>(db) {
      // A zero id is bound as NULL, so SQLite assigns a new id. A row that conflicts on a key or
      // unique column is rejected, not replaced.
      override fun createQuery(): String = "INSERT OR ABORT INTO `Key` (`key`,`alias`,`algo`,`type`,`id`) VALUES (?,?,?,?,nullif(?, 0))"

      override fun bind(statement: SupportSQLiteStatement, entity: Key) {
        statement.bindString(1, entity.key)
        statement.bindString(2, entity.alias)
        statement.bindString(3, entity.algo)
        // The type is stored as the enum name, so KeyType.Public is bound as "Public", the same
        // literal that pubKeyFor matches.
        val _tmp: String = __KeyType_enumToString(entity.type)
        statement.bindString(4, _tmp)
        statement.bindLong(5, entity.id)
      }
    }
    this.preparedStmtOfDeleteKeysFor = object : SharedSQLiteStatement(db) {
      override fun createQuery(): String {
        val _query: String = "DELETE FROM `key` WHERE `key` = ? AND type = ?"
        return _query
      }
    }
    this.preparedStmtOfDeleteByAlias = object : SharedSQLiteStatement(db) {
      override fun createQuery(): String {
        val _query: String = "DELETE FROM `key` WHERE alias = ?"
        return _query
      }
    }
  }

  /**
   * Returns the row id that the insert produced. If the insert throws, for example on an ABORT
   * conflict, setTransactionSuccessful is skipped and endTransaction rolls the change back.
   */
  override fun insert(key: Key): Long {
    db.assertNotSuspendingTransaction()
    var _result: Long = -1L
    db.beginTransaction()
    try {
      _result = insertionAdapterOfKey.insertAndReturnId(key)
      db.setTransactionSuccessful()
      return _result
    } finally {
      db.endTransaction()
    }
  }

  override fun deleteKeysFor(key: String, type: KeyType) {
    db.assertNotSuspendingTransaction()
    // Released in the outer finally, so the shared statement goes back even when the delete
    // throws.
    val _stmt: SupportSQLiteStatement = preparedStmtOfDeleteKeysFor.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, key)
    _argIndex = 2
    // Matching uses the stored type name, so deleting ("abc", Private) keeps any Public or Secret
    // rows for "abc".
    val _tmp: String = __KeyType_enumToString(type)
    _stmt.bindString(_argIndex, _tmp)
    try {
      db.beginTransaction()
      try {
        // The affected-row count is dropped, so deleting nothing is not an error.
        _stmt.executeUpdateDelete()
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    } finally {
      preparedStmtOfDeleteKeysFor.release(_stmt)
    }
  }

  override fun deleteByAlias(alias: String) {
    db.assertNotSuspendingTransaction()
    // Removes every row with this alias, whatever its key value or type.
    val _stmt: SupportSQLiteStatement = preparedStmtOfDeleteByAlias.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, alias)
    try {
      db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
    } finally {
      preparedStmtOfDeleteByAlias.release(_stmt)
    }
  }

  /**
   * Returns the rows of every type for this key value, highest id first, or an empty list when
   * none match.
   */
  override fun keysFor(key: String): List<Key> {
    val _sql: String = "SELECT * FROM `key` WHERE `key` = ? ORDER BY id DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, key)
    db.assertNotSuspendingTransaction()
    // Reads the cursor directly, with no copy and no cancellation signal, and without a
    // surrounding transaction.
    val _cursor: Cursor = query(db, _statement, false, null)
    try {
      // Column positions are found by name once, so the column order of SELECT * does not matter.
      // A missing column throws.
      val _cursorIndexOfKey: Int = getColumnIndexOrThrow(_cursor, "key")
      val _cursorIndexOfAlias: Int = getColumnIndexOrThrow(_cursor, "alias")
      val _cursorIndexOfAlgo: Int = getColumnIndexOrThrow(_cursor, "algo")
      val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Key> = ArrayList<Key>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Key
        val _tmpKey: String
        _tmpKey = _cursor.getString(_cursorIndexOfKey)
        val _tmpAlias: String
        _tmpAlias = _cursor.getString(_cursorIndexOfAlias)
        val _tmpAlgo: String
        _tmpAlgo = _cursor.getString(_cursorIndexOfAlgo)
        val _tmpType: KeyType
        val _tmp: String
        _tmp = _cursor.getString(_cursorIndexOfType)
        // An unknown type string throws IllegalArgumentException and abandons the whole read.
        _tmpType = __KeyType_stringToEnum(_tmp)
        _item = Key(_tmpKey,_tmpAlias,_tmpAlgo,_tmpType)
        // The Key constructor here takes no id, so the stored id is assigned afterwards.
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
   * Matches type against the literal "Public", so this must equal what __KeyType_enumToString
   * writes for KeyType.Public. The query has no ORDER BY, so it does not fix which row is read
   * when several match.
   */
  override fun pubKeyFor(nodeId: String): Key? {
    val _sql: String = "SELECT * FROM `key` WHERE `key` = ? AND type = \"Public\""
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId)
    db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(db, _statement, false, null)
    try {
      val _cursorIndexOfKey: Int = getColumnIndexOrThrow(_cursor, "key")
      val _cursorIndexOfAlias: Int = getColumnIndexOrThrow(_cursor, "alias")
      val _cursorIndexOfAlgo: Int = getColumnIndexOrThrow(_cursor, "algo")
      val _cursorIndexOfType: Int = getColumnIndexOrThrow(_cursor, "type")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Key?
      // Only the first matching row is read. No matching row returns null.
      if (_cursor.moveToFirst()) {
        val _tmpKey: String
        _tmpKey = _cursor.getString(_cursorIndexOfKey)
        val _tmpAlias: String
        _tmpAlias = _cursor.getString(_cursorIndexOfAlias)
        val _tmpAlgo: String
        _tmpAlgo = _cursor.getString(_cursorIndexOfAlgo)
        val _tmpType: KeyType
        val _tmp: String
        _tmp = _cursor.getString(_cursorIndexOfType)
        _tmpType = __KeyType_stringToEnum(_tmp)
        _result = Key(_tmpKey,_tmpAlias,_tmpAlgo,_tmpType)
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
   * Because this when covers the enum exhaustively, a new KeyType constant fails to compile here
   * until it gets a branch. The reverse converter below has an else branch, so it must be updated
   * by hand.
   */
  private fun __KeyType_enumToString(_value: KeyType): String = when (_value) {
    KeyType.Private -> "Private"
    KeyType.Secret -> "Secret"
    KeyType.Public -> "Public"
  }

  private fun __KeyType_stringToEnum(_value: String): KeyType = when (_value) {
    "Private" -> KeyType.Private
    "Secret" -> KeyType.Secret
    "Public" -> KeyType.Public
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * No Room type converters are needed, since the private functions above handle KeyType.
   */
  companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
