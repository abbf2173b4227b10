/*
 * Maps PeerTopic objects to and from peer_topic rows and runs the DAO's targeted updates. upsert
 * writes all thirteen columns through an insert-then-update adapter pair. Each single-column or
 * guarded update has its own shared compiled statement, which is acquired, bound, run in a
 * transaction and released. Reads look columns up by name and rebuild each PeerTopic field by
 * field: NodeId and BlobHash from their strings, booleans from 0/1 integers, and addresses through
 * the CommonConverters instance. The sequence updates carry their guard in the WHERE clause, so
 * whether a call changes anything depends on the value already stored.
 */
package com.velvavo.bailiwick.models.db

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.EntityUpsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

/**
 * Room-style implementation of PeerTopicDao over the peer_topic table. Each write runs in its own
 * transaction; every call blocks and refuses to run inside a suspending transaction.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class PeerTopicDao_Impl(
  __db: RoomDatabase,
) : PeerTopicDao {
  /**
   * Shared by the adapters, every shared statement and every query built here; all transactions
   * begin and end on it.
   */
  private val __db: RoomDatabase

  /**
   * Owned by this DAO, as in PendingIntroductionDao_Impl: it stores addresses as one string.
   */
  private val __commonConverters: CommonConverters = CommonConverters()

  /**
   * Both branches write every column from the entity, so default values overwrite stored ones. For
   * example, upserting a PeerTopic built with grantedByUs left at false clears a stored true, and
   * a null manifestKey clears a stored key.
   */
  private val __upsertionAdapterOfPeerTopic: EntityUpsertionAdapter<PeerTopic>

  /**
   * Each prepared statement below holds one fixed SQL string and is used by exactly one method,
   * which acquires it, binds fresh values and releases it.
   */
  private val __preparedStmtOfDeleteByNodeId: SharedSQLiteStatement

  private val __preparedStmtOfSetGrantedByUs: SharedSQLiteStatement

  private val __preparedStmtOfSetGrantedToUs: SharedSQLiteStatement

  /**
   * Used by storeGrantedKeys; it binds topicKey, manifestKey and nodeId in that order.
   */
  private val __preparedStmtOfStoreGrantedKeys: SharedSQLiteStatement

  private val __preparedStmtOfUpdateAddresses: SharedSQLiteStatement

  private val __preparedStmtOfAdvanceManifestInfo: SharedSQLiteStatement

  private val __preparedStmtOfRewindManifestSequence: SharedSQLiteStatement

  private val __preparedStmtOfAdvancePublicSequence: SharedSQLiteStatement

  private val __preparedStmtOfRewindPublicSequence: SharedSQLiteStatement

  private val __preparedStmtOfSetLastPublicAnnouncement: SharedSQLiteStatement

  /**
   * Builds the adapters and shared statements once per DAO instance; each createQuery only
   * supplies the SQL.
   */
  init {
    this.__db = __db
    // The insert is tried first. When it breaks the primary key on nodeId, the row already held
    // for that node is updated instead, so an upsert never deletes a row.
    this.__upsertionAdapterOfPeerTopic = EntityUpsertionAdapter<PeerTopic>(object :
        EntityInsertionAdapter<PeerTopic>(__db) {
      // Plain INSERT with no OR clause, so a clash on nodeId is raised as a constraint error for
      // the adapter to act on rather than settled in SQL.
      protected override fun createQuery(): String =
          "INSERT INTO `peer_topic` (`nodeId`,`ed25519PublicKey`,`topicKey`,`addresses`,`lastKnownSequence`,`lastManifestHash`,`displayName`,`isSubscribed`,`lastSyncedAt`,`manifestKey`,`grantedByUs`,`lastPublicSequence`,`lastPublicAnnouncement`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds the thirteen parameters in the order of the column list above; the update adapter
      // repeats this order and adds the key at 14.
      protected override fun bind(statement: SupportSQLiteStatement, entity: PeerTopic) {
        // NodeId is stored as its string value, which is also how every WHERE nodeId = ? here
        // binds it.
        statement.bindString(1, entity.nodeId.value)
        statement.bindBlob(2, entity.ed25519PublicKey)
        statement.bindBlob(3, entity.topicKey)
        // addresses become one string through CommonConverters; a null from the converter is
        // stored as SQL NULL.
        val _tmp: String? = __commonConverters.fromStringList(entity.addresses)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmp)
        }
        statement.bindLong(5, entity.lastKnownSequence)
        // A missing manifest hash becomes NULL; a present one is stored as its string value.
        val _tmp_1: String? = entity.lastManifestHash?.value
        if (_tmp_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmp_1)
        }
        val _tmp_2: String? = entity.displayName
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmp_2)
        }
        // Stored in the isSubscribed column as 1 or 0.
        val _tmp_3: Int = if (entity.grantedToUs) 1 else 0
        statement.bindLong(8, _tmp_3.toLong())
        statement.bindLong(9, entity.lastSyncedAt)
        // manifestKey may be null and is then stored as NULL, whereas topicKey is always bound as
        // a blob, even when it is empty.
        val _tmp_4: ByteArray? = entity.manifestKey
        if (_tmp_4 == null) {
          statement.bindNull(10)
        } else {
          statement.bindBlob(10, _tmp_4)
        }
        val _tmp_5: Int = if (entity.grantedByUs) 1 else 0
        statement.bindLong(11, _tmp_5.toLong())
        statement.bindLong(12, entity.lastPublicSequence)
        val _tmp_6: String? = entity.lastPublicAnnouncement
        if (_tmp_6 == null) {
          statement.bindNull(13)
        } else {
          statement.bindString(13, _tmp_6)
        }
      }
    }, object : EntityDeletionOrUpdateAdapter<PeerTopic>(__db) {
      // SET includes nodeId, bound to the same value the WHERE clause matches, so the key never
      // changes through this path.
      protected override fun createQuery(): String =
          "UPDATE `peer_topic` SET `nodeId` = ?,`ed25519PublicKey` = ?,`topicKey` = ?,`addresses` = ?,`lastKnownSequence` = ?,`lastManifestHash` = ?,`displayName` = ?,`isSubscribed` = ?,`lastSyncedAt` = ?,`manifestKey` = ?,`grantedByUs` = ?,`lastPublicSequence` = ?,`lastPublicAnnouncement` = ? WHERE `nodeId` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: PeerTopic) {
        statement.bindString(1, entity.nodeId.value)
        statement.bindBlob(2, entity.ed25519PublicKey)
        statement.bindBlob(3, entity.topicKey)
        val _tmp: String? = __commonConverters.fromStringList(entity.addresses)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmp)
        }
        statement.bindLong(5, entity.lastKnownSequence)
        val _tmp_1: String? = entity.lastManifestHash?.value
        if (_tmp_1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, _tmp_1)
        }
        val _tmp_2: String? = entity.displayName
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmp_2)
        }
        val _tmp_3: Int = if (entity.grantedToUs) 1 else 0
        statement.bindLong(8, _tmp_3.toLong())
        statement.bindLong(9, entity.lastSyncedAt)
        val _tmp_4: ByteArray? = entity.manifestKey
        if (_tmp_4 == null) {
          statement.bindNull(10)
        } else {
          statement.bindBlob(10, _tmp_4)
        }
        val _tmp_5: Int = if (entity.grantedByUs) 1 else 0
        statement.bindLong(11, _tmp_5.toLong())
        statement.bindLong(12, entity.lastPublicSequence)
        val _tmp_6: String? = entity.lastPublicAnnouncement
        if (_tmp_6 == null) {
          statement.bindNull(13)
        } else {
          statement.bindString(13, _tmp_6)
        }
        // Parameter 14 is the WHERE key and repeats parameter 1.
        statement.bindString(14, entity.nodeId.value)
      }
    })
    // Removes only the peer_topic row; rows in user or any other table are not touched by this
    // statement.
    this.__preparedStmtOfDeleteByNodeId = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "DELETE FROM peer_topic WHERE nodeId = ?"
        return _query
      }
    }
    // Takes the flag as a bound value, so this one statement both grants and revokes.
    this.__preparedStmtOfSetGrantedByUs = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE peer_topic SET grantedByUs = ? WHERE nodeId = ?"
        return _query
      }
    }
    // Only ever sets isSubscribed to 1. Among the methods here, only upsert with grantedToUs false
    // can turn it back to 0.
    this.__preparedStmtOfSetGrantedToUs = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE peer_topic SET isSubscribed = 1 WHERE nodeId = ?"
        return _query
      }
    }
    // Writes both keys together, so a null manifestKey clears any stored one.
    this.__preparedStmtOfStoreGrantedKeys = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE peer_topic SET topicKey = ?, manifestKey = ? WHERE nodeId = ?"
        return _query
      }
    }
    this.__preparedStmtOfUpdateAddresses = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE peer_topic SET addresses = ? WHERE nodeId = ?"
        return _query
      }
    }
    // sequence is bound twice, as the new value and as the guard, which is why the SQL has five
    // placeholders for four arguments.
    this.__preparedStmtOfAdvanceManifestInfo = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE peer_topic SET lastKnownSequence = ?, lastManifestHash = ?, lastSyncedAt = ? WHERE nodeId = ? AND lastKnownSequence < ?"
        return _query
      }
    }
    // Compare-and-set on lastKnownSequence: the row changes only while it still holds the expected
    // value.
    this.__preparedStmtOfRewindManifestSequence = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE peer_topic SET lastKnownSequence = ? WHERE nodeId = ? AND lastKnownSequence = ?"
        return _query
      }
    }
    // The guard is a strict <, so a call with the stored value leaves the cursor unchanged.
    this.__preparedStmtOfAdvancePublicSequence = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE peer_topic SET lastPublicSequence = ? WHERE nodeId = ? AND lastPublicSequence < ?"
        return _query
      }
    }
    // The guard is a strict >, which makes this the only statement here that moves the public
    // cursor down.
    this.__preparedStmtOfRewindPublicSequence = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE peer_topic SET lastPublicSequence = ? WHERE nodeId = ? AND lastPublicSequence > ?"
        return _query
      }
    }
    this.__preparedStmtOfSetLastPublicAnnouncement = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String {
        val _query: String = "UPDATE peer_topic SET lastPublicAnnouncement = ? WHERE nodeId = ?"
        return _query
      }
    }
  }

  /**
   * Runs the insert attempt and any fallback update in one transaction. Under SQLite's default
   * ABORT, a failed insert undoes only its own statement, so the update that follows can still
   * commit.
   */
  public override fun upsert(peer: PeerTopic) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __upsertionAdapterOfPeerTopic.upsert(peer)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * A nodeId with no row deletes nothing and raises no error; the affected count from
   * executeUpdateDelete is dropped.
   */
  public override fun deleteByNodeId(nodeId: NodeId) {
    __db.assertNotSuspendingTransaction()
    // acquire hands out the shared compiled statement. It is bound before the transaction opens
    // and released in the outer finally even when the delete throws.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByNodeId.acquire()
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
      __preparedStmtOfDeleteByNodeId.release(_stmt)
    }
  }

  public override fun setGrantedByUs(nodeId: NodeId, granted: Boolean) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfSetGrantedByUs.acquire()
    var _argIndex: Int = 1
    // Converts the flag to 1 or 0, matching how upsert stores it.
    val _tmp: Int = if (granted) 1 else 0
    _stmt.bindLong(_argIndex, _tmp.toLong())
    // Parameters follow the SQL: the SET value at 1 and the nodeId of the WHERE clause at 2.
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
      __preparedStmtOfSetGrantedByUs.release(_stmt)
    }
  }

  public override fun setGrantedToUs(nodeId: NodeId) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfSetGrantedToUs.acquire()
    var _argIndex: Int = 1
    // The value 1 is written into the SQL, so nodeId is the only parameter.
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
      __preparedStmtOfSetGrantedToUs.release(_stmt)
    }
  }

  public override fun storeGrantedKeys(nodeId: NodeId, topicKey: ByteArray, manifestKey: ByteArray?) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfStoreGrantedKeys.acquire()
    var _argIndex: Int = 1
    // A nodeId without a row gets no update. withTopic lists a peer only once topicKey is
    // non-empty, so storing an empty array here keeps the peer out of it.
    _stmt.bindBlob(_argIndex, topicKey)
    _argIndex = 2
    // A null manifestKey is bound as NULL and so erases a key stored before.
    val _tmp: ByteArray? = manifestKey
    if (_tmp == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindBlob(_argIndex, _tmp)
    }
    _argIndex = 3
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
      __preparedStmtOfStoreGrantedKeys.release(_stmt)
    }
  }

  public override fun updateAddresses(nodeId: NodeId, addresses: List<String>) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateAddresses.acquire()
    var _argIndex: Int = 1
    // Same conversion as upsert, so the column reads back through toStringList the same way.
    val _tmp: String? = __commonConverters.fromStringList(addresses)
    if (_tmp == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, _tmp)
    }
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
      __preparedStmtOfUpdateAddresses.release(_stmt)
    }
  }

  /**
   * Worked case: with 5 stored, a call with 7 sets the sequence to 7 along with the new hash and
   * syncedAt. A later call with 6 or 7 matches no row and leaves all three columns as they are, so
   * hash and time stay tied to the stored sequence.
   */
  public override fun advanceManifestInfo(nodeId: NodeId, sequence: Long, manifestHash: BlobHash, syncedAt: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfAdvanceManifestInfo.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, sequence)
    _argIndex = 2
    _stmt.bindString(_argIndex, manifestHash.value)
    _argIndex = 3
    _stmt.bindLong(_argIndex, syncedAt)
    _argIndex = 4
    _stmt.bindString(_argIndex, nodeId.value)
    _argIndex = 5
    // Parameter 5 is the guard lastKnownSequence < sequence and takes the same value as parameter
    // 1.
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
      __preparedStmtOfAdvanceManifestInfo.release(_stmt)
    }
  }

  /**
   * Worked case: with 7 stored, from 7 and to 4 sets 4; if an advance moved it to 8 first, nothing
   * changes. Only equality is checked, so to may be higher than from. Hash and syncedAt are left
   * as they are.
   */
  public override fun rewindManifestSequence(nodeId: NodeId, from: Long, to: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfRewindManifestSequence.acquire()
    var _argIndex: Int = 1
    // to fills the SET at 1, nodeId goes at 2 and from fills the equality guard at 3, which is not
    // the order of the arguments.
    _stmt.bindLong(_argIndex, to)
    _argIndex = 2
    _stmt.bindString(_argIndex, nodeId.value)
    _argIndex = 3
    _stmt.bindLong(_argIndex, from)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfRewindManifestSequence.release(_stmt)
    }
  }

  /**
   * Worked case: with 10 stored, a call with 12 sets 12, while a call with 10 or 8 matches no row.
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
   * Mirror of advancePublicSequence. With 10 stored, a call with 6 sets 6, while a call with 10 or
   * 12 matches no row, so this never moves the cursor forward.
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
   * Overwrites whatever announcement is stored, with no ordering guard, unlike the sequence
   * updates.
   */
  public override fun setLastPublicAnnouncement(nodeId: NodeId, announcement: String) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfSetLastPublicAnnouncement.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, announcement)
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
      __preparedStmtOfSetLastPublicAnnouncement.release(_stmt)
    }
  }

  /**
   * LIMIT 1 on the primary key. An unknown nodeId gives null, because moveToFirst fails on the
   * empty cursor.
   */
  public override fun findByNodeId(nodeId: NodeId): PeerTopic? {
    val _sql: String = "SELECT * FROM peer_topic WHERE nodeId = ? LIMIT 1"
    // Pooled query with one argument slot; it is released together with the cursor in the finally.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Indices are found by name, so the column order of SELECT * does not matter; grantedToUs
      // reads the isSubscribed column.
      val _cursorIndexOfNodeId: Int = getColumnIndexOrThrow(_cursor, "nodeId")
      val _cursorIndexOfEd25519PublicKey: Int = getColumnIndexOrThrow(_cursor, "ed25519PublicKey")
      val _cursorIndexOfTopicKey: Int = getColumnIndexOrThrow(_cursor, "topicKey")
      val _cursorIndexOfAddresses: Int = getColumnIndexOrThrow(_cursor, "addresses")
      val _cursorIndexOfLastKnownSequence: Int = getColumnIndexOrThrow(_cursor, "lastKnownSequence")
      val _cursorIndexOfLastManifestHash: Int = getColumnIndexOrThrow(_cursor, "lastManifestHash")
      val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "displayName")
      val _cursorIndexOfGrantedToUs: Int = getColumnIndexOrThrow(_cursor, "isSubscribed")
      val _cursorIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_cursor, "lastSyncedAt")
      val _cursorIndexOfManifestKey: Int = getColumnIndexOrThrow(_cursor, "manifestKey")
      val _cursorIndexOfGrantedByUs: Int = getColumnIndexOrThrow(_cursor, "grantedByUs")
      val _cursorIndexOfLastPublicSequence: Int = getColumnIndexOrThrow(_cursor, "lastPublicSequence")
      val _cursorIndexOfLastPublicAnnouncement: Int = getColumnIndexOrThrow(_cursor, "lastPublicAnnouncement")
      val _result: PeerTopic?
      if (_cursor.moveToFirst()) {
        val _tmpNodeId: NodeId
        val _tmp: String
        _tmp = _cursor.getString(_cursorIndexOfNodeId)
        _tmpNodeId = NodeId(_tmp)
        val _tmpEd25519PublicKey: ByteArray
        _tmpEd25519PublicKey = _cursor.getBlob(_cursorIndexOfEd25519PublicKey)
        val _tmpTopicKey: ByteArray
        _tmpTopicKey = _cursor.getBlob(_cursorIndexOfTopicKey)
        val _tmpAddresses: List<String>
        val _tmp_1: String?
        if (_cursor.isNull(_cursorIndexOfAddresses)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfAddresses)
        }
        val _tmp_2: List<String>? = __commonConverters.toStringList(_tmp_1)
        // When toStringList gives null, error throws IllegalStateException and the whole lookup
        // fails instead of returning a partial PeerTopic.
        if (_tmp_2 == null) {
          error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
        } else {
          _tmpAddresses = _tmp_2
        }
        val _tmpLastKnownSequence: Long
        _tmpLastKnownSequence = _cursor.getLong(_cursorIndexOfLastKnownSequence)
        val _tmpLastManifestHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfLastManifestHash)) {
          _tmpLastManifestHash = null
        } else {
          val _tmp_3: String
          _tmp_3 = _cursor.getString(_cursorIndexOfLastManifestHash)
          _tmpLastManifestHash = BlobHash(_tmp_3)
        }
        val _tmpDisplayName: String?
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName)
        }
        val _tmpGrantedToUs: Boolean
        val _tmp_4: Int
        _tmp_4 = _cursor.getInt(_cursorIndexOfGrantedToUs)
        // Any non-zero integer reads as true, so the 1 written by setGrantedToUs reads back as
        // grantedToUs true.
        _tmpGrantedToUs = _tmp_4 != 0
        val _tmpLastSyncedAt: Long
        _tmpLastSyncedAt = _cursor.getLong(_cursorIndexOfLastSyncedAt)
        val _tmpManifestKey: ByteArray?
        if (_cursor.isNull(_cursorIndexOfManifestKey)) {
          _tmpManifestKey = null
        } else {
          _tmpManifestKey = _cursor.getBlob(_cursorIndexOfManifestKey)
        }
        val _tmpGrantedByUs: Boolean
        val _tmp_5: Int
        _tmp_5 = _cursor.getInt(_cursorIndexOfGrantedByUs)
        _tmpGrantedByUs = _tmp_5 != 0
        val _tmpLastPublicSequence: Long
        _tmpLastPublicSequence = _cursor.getLong(_cursorIndexOfLastPublicSequence)
        val _tmpLastPublicAnnouncement: String?
        if (_cursor.isNull(_cursorIndexOfLastPublicAnnouncement)) {
          _tmpLastPublicAnnouncement = null
        } else {
          _tmpLastPublicAnnouncement = _cursor.getString(_cursorIndexOfLastPublicAnnouncement)
        }
        // Arguments are positional and follow PeerTopic's parameter order, with displayName
        // between lastManifestHash and grantedToUs.
        _result = PeerTopic(_tmpNodeId, _tmpEd25519PublicKey, _tmpTopicKey, _tmpAddresses,
            _tmpLastKnownSequence, _tmpLastManifestHash, _tmpDisplayName, _tmpGrantedToUs,
            _tmpLastSyncedAt, _tmpManifestKey, _tmpGrantedByUs, _tmpLastPublicSequence,
            _tmpLastPublicAnnouncement)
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
   * Every row, mapped the same way as in findByNodeId, in whatever order SQLite returns them since
   * there is no ORDER BY; an empty table gives an empty list.
   */
  public override fun all(): List<PeerTopic> {
    val _sql: String = "SELECT * FROM peer_topic"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfNodeId: Int = getColumnIndexOrThrow(_cursor, "nodeId")
      val _cursorIndexOfEd25519PublicKey: Int = getColumnIndexOrThrow(_cursor, "ed25519PublicKey")
      val _cursorIndexOfTopicKey: Int = getColumnIndexOrThrow(_cursor, "topicKey")
      val _cursorIndexOfAddresses: Int = getColumnIndexOrThrow(_cursor, "addresses")
      val _cursorIndexOfLastKnownSequence: Int = getColumnIndexOrThrow(_cursor, "lastKnownSequence")
      val _cursorIndexOfLastManifestHash: Int = getColumnIndexOrThrow(_cursor, "lastManifestHash")
      val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "displayName")
      val _cursorIndexOfGrantedToUs: Int = getColumnIndexOrThrow(_cursor, "isSubscribed")
      val _cursorIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_cursor, "lastSyncedAt")
      val _cursorIndexOfManifestKey: Int = getColumnIndexOrThrow(_cursor, "manifestKey")
      val _cursorIndexOfGrantedByUs: Int = getColumnIndexOrThrow(_cursor, "grantedByUs")
      val _cursorIndexOfLastPublicSequence: Int = getColumnIndexOrThrow(_cursor, "lastPublicSequence")
      val _cursorIndexOfLastPublicAnnouncement: Int = getColumnIndexOrThrow(_cursor, "lastPublicAnnouncement")
      // getCount sizes the list to the row count before the loop.
      val _result: MutableList<PeerTopic> = ArrayList<PeerTopic>(_cursor.getCount())
      // Each moveToNext yields one PeerTopic; an empty cursor skips the loop entirely.
      while (_cursor.moveToNext()) {
        val _item: PeerTopic
        val _tmpNodeId: NodeId
        val _tmp: String
        _tmp = _cursor.getString(_cursorIndexOfNodeId)
        _tmpNodeId = NodeId(_tmp)
        val _tmpEd25519PublicKey: ByteArray
        _tmpEd25519PublicKey = _cursor.getBlob(_cursorIndexOfEd25519PublicKey)
        val _tmpTopicKey: ByteArray
        _tmpTopicKey = _cursor.getBlob(_cursorIndexOfTopicKey)
        val _tmpAddresses: List<String>
        val _tmp_1: String?
        if (_cursor.isNull(_cursorIndexOfAddresses)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfAddresses)
        }
        val _tmp_2: List<String>? = __commonConverters.toStringList(_tmp_1)
        if (_tmp_2 == null) {
          // One row whose addresses cannot be converted makes the whole call throw, so no list is
          // returned.
          error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
        } else {
          _tmpAddresses = _tmp_2
        }
        val _tmpLastKnownSequence: Long
        _tmpLastKnownSequence = _cursor.getLong(_cursorIndexOfLastKnownSequence)
        val _tmpLastManifestHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfLastManifestHash)) {
          _tmpLastManifestHash = null
        } else {
          val _tmp_3: String
          _tmp_3 = _cursor.getString(_cursorIndexOfLastManifestHash)
          _tmpLastManifestHash = BlobHash(_tmp_3)
        }
        val _tmpDisplayName: String?
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName)
        }
        val _tmpGrantedToUs: Boolean
        val _tmp_4: Int
        _tmp_4 = _cursor.getInt(_cursorIndexOfGrantedToUs)
        _tmpGrantedToUs = _tmp_4 != 0
        val _tmpLastSyncedAt: Long
        _tmpLastSyncedAt = _cursor.getLong(_cursorIndexOfLastSyncedAt)
        val _tmpManifestKey: ByteArray?
        if (_cursor.isNull(_cursorIndexOfManifestKey)) {
          _tmpManifestKey = null
        } else {
          _tmpManifestKey = _cursor.getBlob(_cursorIndexOfManifestKey)
        }
        val _tmpGrantedByUs: Boolean
        val _tmp_5: Int
        _tmp_5 = _cursor.getInt(_cursorIndexOfGrantedByUs)
        _tmpGrantedByUs = _tmp_5 != 0
        val _tmpLastPublicSequence: Long
        _tmpLastPublicSequence = _cursor.getLong(_cursorIndexOfLastPublicSequence)
        val _tmpLastPublicAnnouncement: String?
        if (_cursor.isNull(_cursorIndexOfLastPublicAnnouncement)) {
          _tmpLastPublicAnnouncement = null
        } else {
          _tmpLastPublicAnnouncement = _cursor.getString(_cursorIndexOfLastPublicAnnouncement)
        }
        _item = PeerTopic(_tmpNodeId, _tmpEd25519PublicKey, _tmpTopicKey, _tmpAddresses,
            _tmpLastKnownSequence, _tmpLastManifestHash, _tmpDisplayName, _tmpGrantedToUs,
            _tmpLastSyncedAt, _tmpManifestKey, _tmpGrantedByUs, _tmpLastPublicSequence,
            _tmpLastPublicAnnouncement)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * length of a blob counts its bytes. An empty topicKey has length 0 and is excluded, a NULL one
   * gives NULL and is excluded too, and a key of any non-zero size is kept.
   */
  public override fun withTopic(): List<PeerTopic> {
    val _sql: String = "SELECT * FROM peer_topic WHERE length(topicKey) > 0"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfNodeId: Int = getColumnIndexOrThrow(_cursor, "nodeId")
      val _cursorIndexOfEd25519PublicKey: Int = getColumnIndexOrThrow(_cursor, "ed25519PublicKey")
      val _cursorIndexOfTopicKey: Int = getColumnIndexOrThrow(_cursor, "topicKey")
      val _cursorIndexOfAddresses: Int = getColumnIndexOrThrow(_cursor, "addresses")
      val _cursorIndexOfLastKnownSequence: Int = getColumnIndexOrThrow(_cursor, "lastKnownSequence")
      val _cursorIndexOfLastManifestHash: Int = getColumnIndexOrThrow(_cursor, "lastManifestHash")
      val _cursorIndexOfDisplayName: Int = getColumnIndexOrThrow(_cursor, "displayName")
      val _cursorIndexOfGrantedToUs: Int = getColumnIndexOrThrow(_cursor, "isSubscribed")
      val _cursorIndexOfLastSyncedAt: Int = getColumnIndexOrThrow(_cursor, "lastSyncedAt")
      val _cursorIndexOfManifestKey: Int = getColumnIndexOrThrow(_cursor, "manifestKey")
      val _cursorIndexOfGrantedByUs: Int = getColumnIndexOrThrow(_cursor, "grantedByUs")
      val _cursorIndexOfLastPublicSequence: Int = getColumnIndexOrThrow(_cursor, "lastPublicSequence")
      val _cursorIndexOfLastPublicAnnouncement: Int = getColumnIndexOrThrow(_cursor, "lastPublicAnnouncement")
      val _result: MutableList<PeerTopic> = ArrayList<PeerTopic>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: PeerTopic
        val _tmpNodeId: NodeId
        val _tmp: String
        _tmp = _cursor.getString(_cursorIndexOfNodeId)
        _tmpNodeId = NodeId(_tmp)
        val _tmpEd25519PublicKey: ByteArray
        _tmpEd25519PublicKey = _cursor.getBlob(_cursorIndexOfEd25519PublicKey)
        val _tmpTopicKey: ByteArray
        // Because of the filter, this blob is never empty here.
        _tmpTopicKey = _cursor.getBlob(_cursorIndexOfTopicKey)
        val _tmpAddresses: List<String>
        val _tmp_1: String?
        if (_cursor.isNull(_cursorIndexOfAddresses)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfAddresses)
        }
        val _tmp_2: List<String>? = __commonConverters.toStringList(_tmp_1)
        if (_tmp_2 == null) {
          error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
        } else {
          _tmpAddresses = _tmp_2
        }
        val _tmpLastKnownSequence: Long
        _tmpLastKnownSequence = _cursor.getLong(_cursorIndexOfLastKnownSequence)
        val _tmpLastManifestHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfLastManifestHash)) {
          _tmpLastManifestHash = null
        } else {
          val _tmp_3: String
          _tmp_3 = _cursor.getString(_cursorIndexOfLastManifestHash)
          _tmpLastManifestHash = BlobHash(_tmp_3)
        }
        val _tmpDisplayName: String?
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName)
        }
        val _tmpGrantedToUs: Boolean
        val _tmp_4: Int
        _tmp_4 = _cursor.getInt(_cursorIndexOfGrantedToUs)
        _tmpGrantedToUs = _tmp_4 != 0
        val _tmpLastSyncedAt: Long
        _tmpLastSyncedAt = _cursor.getLong(_cursorIndexOfLastSyncedAt)
        val _tmpManifestKey: ByteArray?
        if (_cursor.isNull(_cursorIndexOfManifestKey)) {
          _tmpManifestKey = null
        } else {
          _tmpManifestKey = _cursor.getBlob(_cursorIndexOfManifestKey)
        }
        val _tmpGrantedByUs: Boolean
        val _tmp_5: Int
        _tmp_5 = _cursor.getInt(_cursorIndexOfGrantedByUs)
        _tmpGrantedByUs = _tmp_5 != 0
        val _tmpLastPublicSequence: Long
        _tmpLastPublicSequence = _cursor.getLong(_cursorIndexOfLastPublicSequence)
        val _tmpLastPublicAnnouncement: String?
        if (_cursor.isNull(_cursorIndexOfLastPublicAnnouncement)) {
          _tmpLastPublicAnnouncement = null
        } else {
          _tmpLastPublicAnnouncement = _cursor.getString(_cursorIndexOfLastPublicAnnouncement)
        }
        _item = PeerTopic(_tmpNodeId, _tmpEd25519PublicKey, _tmpTopicKey, _tmpAddresses,
            _tmpLastKnownSequence, _tmpLastManifestHash, _tmpDisplayName, _tmpGrantedToUs,
            _tmpLastSyncedAt, _tmpManifestKey, _tmpGrantedByUs, _tmpLastPublicSequence,
            _tmpLastPublicAnnouncement)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Keeps peers with grantedByUs = 1 unless the user table marks the same nodeId with
   * pendingRemoval = 1; a peer with no user row at all is kept.
   */
  public override fun currentContacts(): List<NodeId> {
    val _sql: String = "SELECT nodeId FROM peer_topic WHERE grantedByUs = 1 AND nodeId NOT IN (SELECT nodeId FROM user WHERE pendingRemoval = 1)"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: MutableList<NodeId> = ArrayList<NodeId>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: NodeId
        val _tmp: String
        // Column 0 is nodeId, the only column selected, and it is wrapped back into a NodeId.
        _tmp = _cursor.getString(0)
        _item = NodeId(_tmp)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public companion object {
    /**
     * Reports no converters to be supplied from outside, because CommonConverters is created
     * above.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
