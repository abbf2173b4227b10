/*
 * Converts Identity objects to and from rows of the identity table. owner is stored as its NodeId
 * string, and blobHash, profilePicHash and uid are stored as strings or SQL NULL. Writes run
 * inside beginTransaction, setTransactionSuccessful and endTransaction, so a throw rolls them
 * back. Reads borrow a pooled RoomSQLiteQuery, bind arguments, rebuild each row with the
 * constructor and then set id, and release the cursor and query in finally. The single-row lookups
 * by id, owner, hash, or owner and uid all return the first row or null. idsForOwners builds its
 * IN list to match the size of its input.
 */
package com.velvavo.bailiwick.models.db

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.newStringBuilder
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * Room-style implementation of IdentityDao. Each write runs in its own transaction; every call
 * blocks and refuses to run inside a suspending transaction.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class IdentityDao_Impl(
  __db: RoomDatabase,
) : IdentityDao {
  /**
   * The database that every call checks for a suspending transaction and opens its transactions
   * on.
   */
  private val __db: RoomDatabase

  /**
   * Used only by insert; unlike the circle insert it aborts on conflict instead of skipping the
   * row.
   */
  private val __insertionAdapterOfIdentity: EntityInsertionAdapter<Identity>

  /**
   * Used only by update; the row is matched by the identity's id.
   */
  private val __updateAdapterOfIdentity: EntityDeletionOrUpdateAdapter<Identity>

  /**
   * A shared compiled statement that only overwrites blobHash. It must be released after each
   * acquire.
   */
  private val __preparedStmtOfUpdateHash: SharedSQLiteStatement

  /**
   * Deletes by bare id, so callers need no Identity object, only its id.
   */
  private val __preparedStmtOfDelete: SharedSQLiteStatement

  init {
    this.__db = __db
    this.__insertionAdapterOfIdentity = object : EntityInsertionAdapter<Identity>(__db) {
      // OR ABORT: a second identity with the same owner and non-null uid breaks
      // index_Identity_owner_uid and throws. An id of 0 becomes NULL, so SQLite assigns the id.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `Identity` (`blobHash`,`owner`,`name`,`profilePicHash`,`uid`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Identity) {
        // blobHash, profilePicHash and uid are each nullable and bind SQL NULL when absent; owner
        // and name always bind a string.
        val _tmp: String? = entity.blobHash?.value
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, _tmp)
        }
        statement.bindString(2, entity.owner.value)
        statement.bindString(3, entity.name)
        val _tmp_1: String? = entity.profilePicHash?.value
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmp_1)
        }
        val _tmp_2: String? = entity.uid
        if (_tmp_2 == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmp_2)
        }
        // An id of 0 becomes NULL through nullif, so SQLite picks the id. The passed object keeps
        // 0; only the return value carries the new id.
        statement.bindLong(6, entity.id)
      }
    }
    // OR ABORT makes a constraint clash throw and undoes this statement. Rewriting owner or uid
    // can therefore fail on the same uniqueness rule that insert meets.
    this.__updateAdapterOfIdentity = object : EntityDeletionOrUpdateAdapter<Identity>(__db) {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `Identity` SET `blobHash` = ?,`owner` = ?,`name` = ?,`profilePicHash` = ?,`uid` = ?,`id` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Identity) {
        val _tmp: String? = entity.blobHash?.value
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindString(1, _tmp)
        }
        statement.bindString(2, entity.owner.value)
        statement.bindString(3, entity.name)
        val _tmp_1: String? = entity.profilePicHash?.value
        if (_tmp_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmp_1)
        }
        val _tmp_2: String? = entity.uid
        if (_tmp_2 == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmp_2)
        }
        statement.bindLong(6, entity.id)
        // The seventh placeholder is the WHERE id, and id is also rewritten to itself. An identity
        // whose id has no row updates nothing and does not throw.
        statement.bindLong(7, entity.id)
      }
    }
    this.__preparedStmtOfUpdateHash = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        // The lowercase table name reaches the same table, because SQLite matches table names
        // regardless of case.
        val _query: String = "UPDATE identity SET blobHash = ? WHERE id = ?"
        return _query
      }
    }
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM identity WHERE id = ?"
        return _query
      }
    }
  }

  /**
   * Returns the id SQLite assigned.
   */
  public override fun insert(identity: Identity): Long {
    // If insertAndReturnId throws, for example on the owner and uid clash, endTransaction runs
    // without the success mark and the insert is rolled back.
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      val _result: Long = __insertionAdapterOfIdentity.insertAndReturnId(identity)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  public override fun update(identity: Identity) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __updateAdapterOfIdentity.handle(identity)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Takes only a non-null hash, so this method can set blobHash but never clear it.
   */
  public override fun updateHash(id: Long, hash: BlobHash) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateHash.acquire()
    var _argIndex: Int = 1
    // The hash value goes to placeholder 1 and the id to placeholder 2, as ordered in the UPDATE
    // text.
    _stmt.bindString(_argIndex, hash.value)
    _argIndex = 2
    _stmt.bindLong(_argIndex, id)
    try {
      __db.beginTransaction()
      try {
        // The number of changed rows is discarded, so an id with no row passes silently.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfUpdateHash.release(_stmt)
    }
  }

  public override fun delete(id: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDelete.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, id)
    try {
      __db.beginTransaction()
      try {
        // Removes at most one row, since id is the primary key; a missing id is a silent no-op.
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
   * Returns every identity, whatever its owner, in no defined order, because the query has no
   * ORDER BY.
   */
  public override fun all(): List<Identity> {
    val _sql: String = "SELECT * FROM identity"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfOwner: Int = getColumnIndexOrThrow(_cursor, "owner")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfProfilePicHash: Int = getColumnIndexOrThrow(_cursor, "profilePicHash")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Identity> = ArrayList<Identity>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Identity
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpOwner: NodeId
        val _tmp_1: String
        _tmp_1 = _cursor.getString(_cursorIndexOfOwner)
        // owner is read as a plain string and wrapped in NodeId, with no NULL check, unlike the
        // nullable columns around it.
        _tmpOwner = NodeId(_tmp_1)
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpProfilePicHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfProfilePicHash)) {
          _tmpProfilePicHash = null
        } else {
          val _tmp_2: String
          _tmp_2 = _cursor.getString(_cursorIndexOfProfilePicHash)
          _tmpProfilePicHash = BlobHash(_tmp_2)
        }
        val _tmpUid: String?
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid)
        }
        // Constructor arguments follow the order blobHash, owner, name, profilePicHash, uid. id is
        // not among them and is set on the next line; without it the object would keep id 0.
        _item = Identity(_tmpBlobHash, _tmpOwner, _tmpName, _tmpProfilePicHash, _tmpUid)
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
   * Unlike CircleDao_Impl.find, this returns null for an unknown id instead of throwing.
   */
  public override fun find(id: Long): Identity? {
    val _sql: String = "SELECT * FROM identity WHERE id = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfOwner: Int = getColumnIndexOrThrow(_cursor, "owner")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfProfilePicHash: Int = getColumnIndexOrThrow(_cursor, "profilePicHash")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Identity?
      if (_cursor.moveToFirst()) {
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpOwner: NodeId
        val _tmp_1: String
        _tmp_1 = _cursor.getString(_cursorIndexOfOwner)
        _tmpOwner = NodeId(_tmp_1)
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpProfilePicHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfProfilePicHash)) {
          _tmpProfilePicHash = null
        } else {
          val _tmp_2: String
          _tmp_2 = _cursor.getString(_cursorIndexOfProfilePicHash)
          _tmpProfilePicHash = BlobHash(_tmp_2)
        }
        val _tmpUid: String?
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid)
        }
        _result = Identity(_tmpBlobHash, _tmpOwner, _tmpName, _tmpProfilePicHash, _tmpUid)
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

  public override fun findByOwner(owner: NodeId): Identity? {
    // One owner can have several identities (identitiesFor returns all of them). With LIMIT 1 and
    // no ORDER BY, which one comes back depends on SQLite's row order.
    val _sql: String = "SELECT * FROM identity WHERE owner = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, owner.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfOwner: Int = getColumnIndexOrThrow(_cursor, "owner")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfProfilePicHash: Int = getColumnIndexOrThrow(_cursor, "profilePicHash")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Identity?
      if (_cursor.moveToFirst()) {
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpOwner: NodeId
        val _tmp_1: String
        _tmp_1 = _cursor.getString(_cursorIndexOfOwner)
        _tmpOwner = NodeId(_tmp_1)
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpProfilePicHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfProfilePicHash)) {
          _tmpProfilePicHash = null
        } else {
          val _tmp_2: String
          _tmp_2 = _cursor.getString(_cursorIndexOfProfilePicHash)
          _tmpProfilePicHash = BlobHash(_tmp_2)
        }
        val _tmpUid: String?
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid)
        }
        _result = Identity(_tmpBlobHash, _tmpOwner, _tmpName, _tmpProfilePicHash, _tmpUid)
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

  public override fun identitiesFor(owner: NodeId): List<Identity> {
    // Returns all identities of this owner; an owner with none gives an empty list.
    val _sql: String = "SELECT * FROM identity WHERE owner = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, owner.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfOwner: Int = getColumnIndexOrThrow(_cursor, "owner")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfProfilePicHash: Int = getColumnIndexOrThrow(_cursor, "profilePicHash")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Identity> = ArrayList<Identity>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Identity
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpOwner: NodeId
        val _tmp_1: String
        _tmp_1 = _cursor.getString(_cursorIndexOfOwner)
        _tmpOwner = NodeId(_tmp_1)
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpProfilePicHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfProfilePicHash)) {
          _tmpProfilePicHash = null
        } else {
          val _tmp_2: String
          _tmp_2 = _cursor.getString(_cursorIndexOfProfilePicHash)
          _tmpProfilePicHash = BlobHash(_tmp_2)
        }
        val _tmpUid: String?
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid)
        }
        _item = Identity(_tmpBlobHash, _tmpOwner, _tmpName, _tmpProfilePicHash, _tmpUid)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun findByHash(hash: BlobHash): Identity? {
    // A row whose blobHash is NULL never equals a bound string, so identities never stored as a
    // blob cannot be found this way.
    val _sql: String = "SELECT * FROM identity WHERE blobHash = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, hash.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfOwner: Int = getColumnIndexOrThrow(_cursor, "owner")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfProfilePicHash: Int = getColumnIndexOrThrow(_cursor, "profilePicHash")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Identity?
      if (_cursor.moveToFirst()) {
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpOwner: NodeId
        val _tmp_1: String
        _tmp_1 = _cursor.getString(_cursorIndexOfOwner)
        _tmpOwner = NodeId(_tmp_1)
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpProfilePicHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfProfilePicHash)) {
          _tmpProfilePicHash = null
        } else {
          val _tmp_2: String
          _tmp_2 = _cursor.getString(_cursorIndexOfProfilePicHash)
          _tmpProfilePicHash = BlobHash(_tmp_2)
        }
        val _tmpUid: String?
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid)
        }
        _result = Identity(_tmpBlobHash, _tmpOwner, _tmpName, _tmpProfilePicHash, _tmpUid)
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
   * One placeholder per owner; an empty list gives `in ()`, which matches no rows.
   */
  public override fun idsForOwners(owners: List<NodeId>): List<Long> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT id FROM identity WHERE owner in (")
    val _inputSize: Int = owners.size
    // For three owners the text becomes "SELECT id FROM identity WHERE owner in (?,?,?)", and the
    // loop below binds them to placeholders 1, 2 and 3.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // One argument per owner and none besides, so the pooled query is sized to the list's length.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = acquire(_sql, _argCount)
    var _argIndex: Int = 1
    for (_item: NodeId in owners) {
      // Arguments are bound in list order. Duplicate owners just repeat a value in the IN list and
      // do not duplicate result rows.
      _statement.bindString(_argIndex, _item.value)
      _argIndex++
    }
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: MutableList<Long> = ArrayList<Long>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Long
        // Only id is selected, so column 0 is the id. No ORDER BY is given, so the result need not
        // follow the order of the owners.
        _item = _cursor.getLong(0)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun findByOwnerAndUid(owner: NodeId, uid: String): Identity? {
    // uid is bound as a non-null string, and uid = ? is never true for a NULL column. Identities
    // without a uid are therefore never returned here.
    val _sql: String = "SELECT * FROM identity WHERE owner = ? AND uid = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, owner.value)
    _argIndex = 2
    _statement.bindString(_argIndex, uid)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfOwner: Int = getColumnIndexOrThrow(_cursor, "owner")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfProfilePicHash: Int = getColumnIndexOrThrow(_cursor, "profilePicHash")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Identity?
      if (_cursor.moveToFirst()) {
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpOwner: NodeId
        val _tmp_1: String
        _tmp_1 = _cursor.getString(_cursorIndexOfOwner)
        _tmpOwner = NodeId(_tmp_1)
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpProfilePicHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfProfilePicHash)) {
          _tmpProfilePicHash = null
        } else {
          val _tmp_2: String
          _tmp_2 = _cursor.getString(_cursorIndexOfProfilePicHash)
          _tmpProfilePicHash = BlobHash(_tmp_2)
        }
        val _tmpUid: String?
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid)
        }
        _result = Identity(_tmpBlobHash, _tmpOwner, _tmpName, _tmpProfilePicHash, _tmpUid)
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
   * Lists no type converters, because NodeId and BlobHash are converted inline through .value and
   * their constructors.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
