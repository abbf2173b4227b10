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
import com.velvavo.bailiwick.storage.NodeId
import java.util.concurrent.Callable

/**
 * Implements PendingIntroductionDao on top of a RoomDatabase: writes go through one insertion
 * adapter and six reusable update or delete statements, and reads map each row of
 * pending_introduction back into a PendingIntroduction. Every method except allLive blocks and
 * runs on the caller's thread.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class PendingIntroductionDao_Impl(
  __db: RoomDatabase,
) : PendingIntroductionDao {
  /**
   * The single database that every statement, query and transaction in this class runs against.
   */
  private val __db: RoomDatabase

  /**
   * Used only by upsert; it compiles the INSERT once and binds one entity per call.
   */
  private val __insertionAdapterOfPendingIntroduction: EntityInsertionAdapter<PendingIntroduction>

  /**
   * One instance serves both directions: bind turns the addresses list into one column value, and
   * every read method turns that value back into a list.
   */
  private val __commonConverters: CommonConverters = CommonConverters()

  /**
   * Each SharedSQLiteStatement is compiled once and handed out by acquire; every method that
   * acquires one releases it in a finally block so it can be reused.
   */
  private val __preparedStmtOfAttachGrant: SharedSQLiteStatement

  private val __preparedStmtOfMarkAccepted: SharedSQLiteStatement

  private val __preparedStmtOfDelete: SharedSQLiteStatement

  private val __preparedStmtOfDeleteFor: SharedSQLiteStatement

  private val __preparedStmtOfDeleteAcceptedIntroduction: SharedSQLiteStatement

  private val __preparedStmtOfExpireAccepted: SharedSQLiteStatement

  init {
    this.__db = __db
    // INSERT OR REPLACE means a row that conflicts on the id or on another unique constraint is
    // removed and replaced instead of making the insert fail.
    this.__insertionAdapterOfPendingIntroduction = object :
        EntityInsertionAdapter<PendingIntroduction>(__db) {
      // An id of 0 is turned into NULL so SQLite assigns a new row id
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `pending_introduction` (`fromNodeId`,`name`,`msgId`,`kind`,`grantJson`,`receivedAt`,`addresses`,`introducerNodeId`,`introducerName`,`message`,`acceptedAt`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))"

      // The bind index of each value must match the column's position in the INSERT text above,
      // from 1 for fromNodeId to 12 for id; reordering the column list without reordering these
      // calls would store values in the wrong columns.
      protected override fun bind(statement: SupportSQLiteStatement, entity: PendingIntroduction) {
        // fromNodeId goes into a NOT NULL column, so a missing value throws IllegalStateException
        // through error() before the statement runs.
        if (entity.fromNodeId == null) {
          error("Cannot bind NULLABLE value 'value' of inline class '${NodeId::class.simpleName}' to a NOT NULL column.")
        } else {
          statement.bindString(1, entity.fromNodeId.value)
        }
        statement.bindString(2, entity.name)
        statement.bindString(3, entity.msgId)
        statement.bindString(4, entity.kind)
        // Nullable text columns are bound as SQL NULL rather than as an empty string, so reads can
        // tell them apart through isNull.
        val _tmpGrantJson: String? = entity.grantJson
        if (_tmpGrantJson == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, _tmpGrantJson)
        }
        statement.bindLong(6, entity.receivedAt)
        // The converter can return null for the list, and that case is stored as NULL. Reads treat
        // a null list as an error, so such a row cannot be read back later.
        val _tmp: String? = __commonConverters.fromStringList(entity.addresses)
        if (_tmp == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, _tmp)
        }
        // Only the wrapped string of the introducer's NodeId is stored; a null NodeId becomes
        // NULL.
        val _tmp_1: String? = entity.introducerNodeId?.value
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmp_1)
        }
        val _tmpIntroducerName: String? = entity.introducerName
        if (_tmpIntroducerName == null) {
          statement.bindNull(9)
        } else {
          statement.bindString(9, _tmpIntroducerName)
        }
        val _tmpMessage: String? = entity.message
        if (_tmpMessage == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, _tmpMessage)
        }
        // acceptedAt decides which queries see the row: all, allLive and count want it NULL, while
        // deleteAcceptedIntroduction and expireAccepted want it set.
        val _tmpAcceptedAt: Long? = entity.acceptedAt
        if (_tmpAcceptedAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpAcceptedAt)
        }
        // Through the nullif in the SQL, an id of 0 gets a fresh row id, while a non-zero id such
        // as 7 replaces whatever row already has id 7.
        statement.bindLong(12, entity.id)
      }
    }

    // Parameter 1 is the new grantJson and parameter 2 is the row id, matching the bind order in
    // attachGrant.
    this.__preparedStmtOfAttachGrant = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "UPDATE pending_introduction SET grantJson = ? WHERE id = ?"
    }

    // Once acceptedAt is set, the row no longer appears in all, allLive or count, but find and
    // findByMsgId still return it.
    this.__preparedStmtOfMarkAccepted = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "UPDATE pending_introduction SET acceptedAt = ? WHERE id = ?"
    }

    // Deletes by primary key, so at most one row goes.
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM pending_introduction WHERE id = ?"
    }

    // Deletes every row received from the node, whatever its kind and whether or not it was
    // accepted.
    this.__preparedStmtOfDeleteFor = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "DELETE FROM pending_introduction WHERE fromNodeId = ?"
    }

    // Narrower than deleteFor: for that node it removes only accepted rows of kind 'introduced',
    // and leaves its pending rows and rows of other kinds in place.
    this.__preparedStmtOfDeleteAcceptedIntroduction = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "DELETE FROM pending_introduction WHERE fromNodeId = ? AND kind = 'introduced' AND acceptedAt IS NOT NULL"
    }

    // The comparison is strict. With a cutoff of 1000, a row accepted at 999 is removed and one
    // accepted at exactly 1000 stays. Rows with a NULL acceptedAt are never removed.
    this.__preparedStmtOfExpireAccepted = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "DELETE FROM pending_introduction WHERE kind = 'introduced' AND acceptedAt IS NOT NULL AND acceptedAt < ?"
    }
  }

  /**
   * Returns the row id of the inserted or replaced row. For an entity with id 0, that is how the
   * caller learns the id SQLite assigned.
   */
  public override fun upsert(pending: PendingIntroduction): Long {
    // Room's guard against calling this blocking method while a suspending transaction is active.
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      val _result: Long = __insertionAdapterOfPendingIntroduction.insertAndReturnId(pending)
      // The transaction is marked successful only after the insert returns, so if the insert
      // throws, endTransaction rolls it back.
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Sets grantJson on one row by id. An id that matches no row updates nothing, and nothing
   * reports that.
   */
  public override fun attachGrant(id: Long, grantJson: String) {
    __db.assertNotSuspendingTransaction()
    // Binding positions are reset on every call, because the acquired statement may still hold the
    // arguments of its previous use.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfAttachGrant.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, grantJson)
    _argIndex = 2
    _stmt.bindLong(_argIndex, id)
    // The inner try commits or rolls back the transaction, and the outer try returns the statement
    // to the shared slot even if the transaction fails.
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfAttachGrant.release(_stmt)
    }
  }

  /**
   * Stores the acceptance time given by the caller. The row stays in the table, and only the
   * queries that filter on acceptedAt start to treat it differently.
   */
  public override fun markAccepted(id: Long, at: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfMarkAccepted.acquire()
    var _argIndex: Int = 1
    // `at` is bound first and `id` second, to match "SET acceptedAt = ? WHERE id = ?".
    _stmt.bindLong(_argIndex, at)
    _argIndex = 2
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
      __preparedStmtOfMarkAccepted.release(_stmt)
    }
  }

  /**
   * Deleting an id that is not present changes nothing and raises no error.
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
   * Only the string inside the NodeId is bound, which matches how bind stored fromNodeId.
   */
  public override fun deleteFor(nodeId: NodeId) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteFor.acquire()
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
      __preparedStmtOfDeleteFor.release(_stmt)
    }
  }

  /**
   * Follows the same acquire, transaction and release sequence as the other writes, binding only
   * the node's string id.
   */
  public override fun deleteAcceptedIntroduction(nodeId: NodeId) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAcceptedIntroduction.acquire()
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
      __preparedStmtOfDeleteAcceptedIntroduction.release(_stmt)
    }
  }

  /**
   * Returns how many rows were removed, as counted by executeUpdateDelete; 0 means none were old
   * enough.
   */
  public override fun expireAccepted(olderThan: Long): Int {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfExpireAccepted.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, olderThan)
    try {
      __db.beginTransaction()
      try {
        val _result: Int = _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        // The return value is computed before the finally blocks run, so the transaction is ended
        // and then the statement is released, in that order, after the count is known.
        return _result
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfExpireAccepted.release(_stmt)
    }
  }

  /**
   * Returns only rows not yet accepted, newest receivedAt first; an empty table gives an empty
   * list, not null.
   */
  public override fun all(): List<PendingIntroduction> {
    val _sql: String =
        "SELECT * FROM pending_introduction WHERE acceptedAt IS NULL ORDER BY receivedAt DESC"
    // A pooled query with zero bound arguments; it is released together with the cursor in the
    // finally block.
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter. A missing column throws instead of reading the wrong data.
      val _cursorIndexOfFromNodeId: Int = getColumnIndexOrThrow(_cursor, "fromNodeId")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfMsgId: Int = getColumnIndexOrThrow(_cursor, "msgId")
      val _cursorIndexOfKind: Int = getColumnIndexOrThrow(_cursor, "kind")
      val _cursorIndexOfGrantJson: Int = getColumnIndexOrThrow(_cursor, "grantJson")
      val _cursorIndexOfReceivedAt: Int = getColumnIndexOrThrow(_cursor, "receivedAt")
      val _cursorIndexOfAddresses: Int = getColumnIndexOrThrow(_cursor, "addresses")
      val _cursorIndexOfIntroducerNodeId: Int = getColumnIndexOrThrow(_cursor, "introducerNodeId")
      val _cursorIndexOfIntroducerName: Int = getColumnIndexOrThrow(_cursor, "introducerName")
      val _cursorIndexOfMessage: Int = getColumnIndexOrThrow(_cursor, "message")
      val _cursorIndexOfAcceptedAt: Int = getColumnIndexOrThrow(_cursor, "acceptedAt")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // The list is presized from the cursor's row count so it does not grow while rows are added.
      val _result: MutableList<PendingIntroduction> = ArrayList<PendingIntroduction>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item: PendingIntroduction
        val _tmpFromNodeId: NodeId
        // fromNodeId is read without a NULL check because the column is NOT NULL, then wrapped in
        // a NodeId.
        val _tmpFromNodeIdRaw: String = _cursor.getString(_cursorIndexOfFromNodeId)
        _tmpFromNodeId = NodeId(_tmpFromNodeIdRaw)
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpMsgId: String
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId)
        val _tmpKind: String
        _tmpKind = _cursor.getString(_cursorIndexOfKind)
        // The isNull check keeps an SQL NULL as a Kotlin null; getString alone is not relied on
        // for that.
        val _tmpGrantJson: String?
        if (_cursor.isNull(_cursorIndexOfGrantJson)) {
          _tmpGrantJson = null
        } else {
          _tmpGrantJson = _cursor.getString(_cursorIndexOfGrantJson)
        }
        val _tmpReceivedAt: Long
        _tmpReceivedAt = _cursor.getLong(_cursorIndexOfReceivedAt)
        val _tmpAddresses: List<String>
        val _tmp: String?
        if (_cursor.isNull(_cursorIndexOfAddresses)) {
          _tmp = null
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAddresses)
        }
        // A NULL addresses column is still handed to the converter. If the converter yields null,
        // error() throws and the whole call fails, so one such row prevents the whole list from
        // loading.
        val _tmp_1: List<String>? = __commonConverters.toStringList(_tmp)
        if (_tmp_1 == null) {
          error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
        } else {
          _tmpAddresses = _tmp_1
        }
        val _tmpIntroducerNodeId: NodeId?
        val _tmpIntroducerNodeId_1: NodeId?
        if (_cursor.isNull(_cursorIndexOfIntroducerNodeId)) {
          _tmpIntroducerNodeId_1 = null
        } else {
          val _tmpIntroducerNodeIdRaw: String = _cursor.getString(_cursorIndexOfIntroducerNodeId)
          _tmpIntroducerNodeId_1 = NodeId(_tmpIntroducerNodeIdRaw)
        }
        _tmpIntroducerNodeId = _tmpIntroducerNodeId_1
        val _tmpIntroducerName: String?
        if (_cursor.isNull(_cursorIndexOfIntroducerName)) {
          _tmpIntroducerName = null
        } else {
          _tmpIntroducerName = _cursor.getString(_cursorIndexOfIntroducerName)
        }
        val _tmpMessage: String?
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage)
        }
        // The isNull check matters for numbers: getLong on a NULL returns 0, so without it an
        // unaccepted row would come back with acceptedAt = 0.
        val _tmpAcceptedAt: Long?
        if (_cursor.isNull(_cursorIndexOfAcceptedAt)) {
          _tmpAcceptedAt = null
        } else {
          _tmpAcceptedAt = _cursor.getLong(_cursorIndexOfAcceptedAt)
        }
        // The constructor takes the eleven data columns in this order; id is not one of them.
        _item = PendingIntroduction(_tmpFromNodeId, _tmpName, _tmpMsgId, _tmpKind, _tmpGrantJson,
            _tmpReceivedAt, _tmpAddresses, _tmpIntroducerNodeId, _tmpIntroducerName, _tmpMessage,
            _tmpAcceptedAt)
        // id is assigned after construction as a mutable property, so every returned entity
        // carries its database row id for later attachGrant, markAccepted or delete calls.
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      // The cursor is closed before the pooled statement is released, on both normal return and
      // exception.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Same filter and order as all, but returned as LiveData that reruns the query whenever the
   * invalidation tracker reports a change to pending_introduction, for example after upsert,
   * markAccepted or any delete.
   */
  public override fun allLive(): LiveData<List<PendingIntroduction>> {
    val _sql: String =
        "SELECT * FROM pending_introduction WHERE acceptedAt IS NULL ORDER BY receivedAt DESC"
    // Acquired once for the lifetime of the LiveData and reused by every rerun, so call() never
    // releases it.
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // The table name array tells the tracker which table to watch; the false flag means the query
    // is not wrapped in a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("pending_introduction"), false,
        object : Callable<List<PendingIntroduction>?> {
      // Runs each time the data is recomputed, not when allLive is called, and builds a fresh list
      // on every run.
      public override fun call(): List<PendingIntroduction>? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfFromNodeId: Int = getColumnIndexOrThrow(_cursor, "fromNodeId")
          val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfMsgId: Int = getColumnIndexOrThrow(_cursor, "msgId")
          val _cursorIndexOfKind: Int = getColumnIndexOrThrow(_cursor, "kind")
          val _cursorIndexOfGrantJson: Int = getColumnIndexOrThrow(_cursor, "grantJson")
          val _cursorIndexOfReceivedAt: Int = getColumnIndexOrThrow(_cursor, "receivedAt")
          val _cursorIndexOfAddresses: Int = getColumnIndexOrThrow(_cursor, "addresses")
          val _cursorIndexOfIntroducerNodeId: Int = getColumnIndexOrThrow(_cursor,
              "introducerNodeId")
          val _cursorIndexOfIntroducerName: Int = getColumnIndexOrThrow(_cursor, "introducerName")
          val _cursorIndexOfMessage: Int = getColumnIndexOrThrow(_cursor, "message")
          val _cursorIndexOfAcceptedAt: Int = getColumnIndexOrThrow(_cursor, "acceptedAt")
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _result: MutableList<PendingIntroduction> =
              ArrayList<PendingIntroduction>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: PendingIntroduction
            val _tmpFromNodeId: NodeId
            val _tmpFromNodeIdRaw: String = _cursor.getString(_cursorIndexOfFromNodeId)
            _tmpFromNodeId = NodeId(_tmpFromNodeIdRaw)
            val _tmpName: String
            _tmpName = _cursor.getString(_cursorIndexOfName)
            val _tmpMsgId: String
            _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId)
            val _tmpKind: String
            _tmpKind = _cursor.getString(_cursorIndexOfKind)
            val _tmpGrantJson: String?
            if (_cursor.isNull(_cursorIndexOfGrantJson)) {
              _tmpGrantJson = null
            } else {
              _tmpGrantJson = _cursor.getString(_cursorIndexOfGrantJson)
            }
            val _tmpReceivedAt: Long
            _tmpReceivedAt = _cursor.getLong(_cursorIndexOfReceivedAt)
            val _tmpAddresses: List<String>
            val _tmp: String?
            if (_cursor.isNull(_cursorIndexOfAddresses)) {
              _tmp = null
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAddresses)
            }
            // As in all, a null result from the converter throws here, and for LiveData that
            // exception surfaces on the thread that runs the query.
            val _tmp_1: List<String>? = __commonConverters.toStringList(_tmp)
            if (_tmp_1 == null) {
              error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
            } else {
              _tmpAddresses = _tmp_1
            }
            val _tmpIntroducerNodeId: NodeId?
            val _tmpIntroducerNodeId_1: NodeId?
            if (_cursor.isNull(_cursorIndexOfIntroducerNodeId)) {
              _tmpIntroducerNodeId_1 = null
            } else {
              val _tmpIntroducerNodeIdRaw: String = _cursor.getString(_cursorIndexOfIntroducerNodeId)
              _tmpIntroducerNodeId_1 = NodeId(_tmpIntroducerNodeIdRaw)
            }
            _tmpIntroducerNodeId = _tmpIntroducerNodeId_1
            val _tmpIntroducerName: String?
            if (_cursor.isNull(_cursorIndexOfIntroducerName)) {
              _tmpIntroducerName = null
            } else {
              _tmpIntroducerName = _cursor.getString(_cursorIndexOfIntroducerName)
            }
            val _tmpMessage: String?
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage)
            }
            val _tmpAcceptedAt: Long?
            if (_cursor.isNull(_cursorIndexOfAcceptedAt)) {
              _tmpAcceptedAt = null
            } else {
              _tmpAcceptedAt = _cursor.getLong(_cursorIndexOfAcceptedAt)
            }
            _item = PendingIntroduction(_tmpFromNodeId, _tmpName, _tmpMsgId, _tmpKind,
                _tmpGrantJson, _tmpReceivedAt, _tmpAddresses, _tmpIntroducerNodeId,
                _tmpIntroducerName, _tmpMessage, _tmpAcceptedAt)
            // The row id is copied onto each item, exactly as in the blocking queries.
            _item.id = _cursor.getLong(_cursorIndexOfId)
            _result.add(_item)
          }
          return _result
        } finally {
          // Only the cursor is closed per run; the statement must survive for the next recompute.
          _cursor.close()
        }
      }

      // The shared statement goes back to the pool only when this Callable is finalized by the
      // garbage collector.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Counts only rows not yet accepted, so it matches the size of all() at the same moment.
   */
  public override fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM pending_introduction WHERE acceptedAt IS NULL"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Int
      // COUNT(*) always yields one row, and the else branch returns 0 if the cursor is ever empty.
      if (_cursor.moveToFirst()) {
        val _tmp: Int
        _tmp = _cursor.getInt(0)
        _result = _tmp
      } else {
        _result = 0
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Looks up one row by id whether or not it has been accepted, and returns null when no row has
   * that id.
   */
  public override fun find(id: Long): PendingIntroduction? {
    val _sql: String = "SELECT * FROM pending_introduction WHERE id = ? LIMIT 1"
    // The 1 reserves a single bind argument, filled at index 1 with the id.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfFromNodeId: Int = getColumnIndexOrThrow(_cursor, "fromNodeId")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfMsgId: Int = getColumnIndexOrThrow(_cursor, "msgId")
      val _cursorIndexOfKind: Int = getColumnIndexOrThrow(_cursor, "kind")
      val _cursorIndexOfGrantJson: Int = getColumnIndexOrThrow(_cursor, "grantJson")
      val _cursorIndexOfReceivedAt: Int = getColumnIndexOrThrow(_cursor, "receivedAt")
      val _cursorIndexOfAddresses: Int = getColumnIndexOrThrow(_cursor, "addresses")
      val _cursorIndexOfIntroducerNodeId: Int = getColumnIndexOrThrow(_cursor, "introducerNodeId")
      val _cursorIndexOfIntroducerName: Int = getColumnIndexOrThrow(_cursor, "introducerName")
      val _cursorIndexOfMessage: Int = getColumnIndexOrThrow(_cursor, "message")
      val _cursorIndexOfAcceptedAt: Int = getColumnIndexOrThrow(_cursor, "acceptedAt")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: PendingIntroduction?
      if (_cursor.moveToFirst()) {
        val _tmpFromNodeId: NodeId
        val _tmpFromNodeIdRaw: String = _cursor.getString(_cursorIndexOfFromNodeId)
        _tmpFromNodeId = NodeId(_tmpFromNodeIdRaw)
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpMsgId: String
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId)
        val _tmpKind: String
        _tmpKind = _cursor.getString(_cursorIndexOfKind)
        val _tmpGrantJson: String?
        if (_cursor.isNull(_cursorIndexOfGrantJson)) {
          _tmpGrantJson = null
        } else {
          _tmpGrantJson = _cursor.getString(_cursorIndexOfGrantJson)
        }
        val _tmpReceivedAt: Long
        _tmpReceivedAt = _cursor.getLong(_cursorIndexOfReceivedAt)
        val _tmpAddresses: List<String>
        val _tmp: String?
        if (_cursor.isNull(_cursorIndexOfAddresses)) {
          _tmp = null
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAddresses)
        }
        val _tmp_1: List<String>? = __commonConverters.toStringList(_tmp)
        if (_tmp_1 == null) {
          error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
        } else {
          _tmpAddresses = _tmp_1
        }
        val _tmpIntroducerNodeId: NodeId?
        val _tmpIntroducerNodeId_1: NodeId?
        if (_cursor.isNull(_cursorIndexOfIntroducerNodeId)) {
          _tmpIntroducerNodeId_1 = null
        } else {
          val _tmpIntroducerNodeIdRaw: String = _cursor.getString(_cursorIndexOfIntroducerNodeId)
          _tmpIntroducerNodeId_1 = NodeId(_tmpIntroducerNodeIdRaw)
        }
        _tmpIntroducerNodeId = _tmpIntroducerNodeId_1
        val _tmpIntroducerName: String?
        if (_cursor.isNull(_cursorIndexOfIntroducerName)) {
          _tmpIntroducerName = null
        } else {
          _tmpIntroducerName = _cursor.getString(_cursorIndexOfIntroducerName)
        }
        val _tmpMessage: String?
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage)
        }
        val _tmpAcceptedAt: Long?
        if (_cursor.isNull(_cursorIndexOfAcceptedAt)) {
          _tmpAcceptedAt = null
        } else {
          _tmpAcceptedAt = _cursor.getLong(_cursorIndexOfAcceptedAt)
        }
        _result = PendingIntroduction(_tmpFromNodeId, _tmpName, _tmpMsgId, _tmpKind, _tmpGrantJson,
            _tmpReceivedAt, _tmpAddresses, _tmpIntroducerNodeId, _tmpIntroducerName, _tmpMessage,
            _tmpAcceptedAt)
        // The id comes from the cursor rather than the argument; the two are equal here.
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
   * Returns the first row whose fromNodeId matches, accepted or not. There is no ORDER BY, so when
   * a node has several rows the query does not fix which one comes back.
   */
  public override fun findByNodeId(nodeId: NodeId): PendingIntroduction? {
    val _sql: String = "SELECT * FROM pending_introduction WHERE fromNodeId = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // The node is matched by its wrapped string, the same form that bind writes into fromNodeId.
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfFromNodeId: Int = getColumnIndexOrThrow(_cursor, "fromNodeId")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfMsgId: Int = getColumnIndexOrThrow(_cursor, "msgId")
      val _cursorIndexOfKind: Int = getColumnIndexOrThrow(_cursor, "kind")
      val _cursorIndexOfGrantJson: Int = getColumnIndexOrThrow(_cursor, "grantJson")
      val _cursorIndexOfReceivedAt: Int = getColumnIndexOrThrow(_cursor, "receivedAt")
      val _cursorIndexOfAddresses: Int = getColumnIndexOrThrow(_cursor, "addresses")
      val _cursorIndexOfIntroducerNodeId: Int = getColumnIndexOrThrow(_cursor, "introducerNodeId")
      val _cursorIndexOfIntroducerName: Int = getColumnIndexOrThrow(_cursor, "introducerName")
      val _cursorIndexOfMessage: Int = getColumnIndexOrThrow(_cursor, "message")
      val _cursorIndexOfAcceptedAt: Int = getColumnIndexOrThrow(_cursor, "acceptedAt")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: PendingIntroduction?
      if (_cursor.moveToFirst()) {
        val _tmpFromNodeId: NodeId
        val _tmpFromNodeIdRaw: String = _cursor.getString(_cursorIndexOfFromNodeId)
        _tmpFromNodeId = NodeId(_tmpFromNodeIdRaw)
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpMsgId: String
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId)
        val _tmpKind: String
        _tmpKind = _cursor.getString(_cursorIndexOfKind)
        val _tmpGrantJson: String?
        if (_cursor.isNull(_cursorIndexOfGrantJson)) {
          _tmpGrantJson = null
        } else {
          _tmpGrantJson = _cursor.getString(_cursorIndexOfGrantJson)
        }
        val _tmpReceivedAt: Long
        _tmpReceivedAt = _cursor.getLong(_cursorIndexOfReceivedAt)
        val _tmpAddresses: List<String>
        val _tmp: String?
        if (_cursor.isNull(_cursorIndexOfAddresses)) {
          _tmp = null
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAddresses)
        }
        // The same addresses rule holds here: a null from the converter aborts the lookup with
        // IllegalStateException instead of returning null.
        val _tmp_1: List<String>? = __commonConverters.toStringList(_tmp)
        if (_tmp_1 == null) {
          error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
        } else {
          _tmpAddresses = _tmp_1
        }
        val _tmpIntroducerNodeId: NodeId?
        val _tmpIntroducerNodeId_1: NodeId?
        if (_cursor.isNull(_cursorIndexOfIntroducerNodeId)) {
          _tmpIntroducerNodeId_1 = null
        } else {
          val _tmpIntroducerNodeIdRaw: String = _cursor.getString(_cursorIndexOfIntroducerNodeId)
          _tmpIntroducerNodeId_1 = NodeId(_tmpIntroducerNodeIdRaw)
        }
        _tmpIntroducerNodeId = _tmpIntroducerNodeId_1
        val _tmpIntroducerName: String?
        if (_cursor.isNull(_cursorIndexOfIntroducerName)) {
          _tmpIntroducerName = null
        } else {
          _tmpIntroducerName = _cursor.getString(_cursorIndexOfIntroducerName)
        }
        val _tmpMessage: String?
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage)
        }
        val _tmpAcceptedAt: Long?
        if (_cursor.isNull(_cursorIndexOfAcceptedAt)) {
          _tmpAcceptedAt = null
        } else {
          _tmpAcceptedAt = _cursor.getLong(_cursorIndexOfAcceptedAt)
        }
        _result = PendingIntroduction(_tmpFromNodeId, _tmpName, _tmpMsgId, _tmpKind, _tmpGrantJson,
            _tmpReceivedAt, _tmpAddresses, _tmpIntroducerNodeId, _tmpIntroducerName, _tmpMessage,
            _tmpAcceptedAt)
        // Only this branch sets id; the else branch has no entity to fill.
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
   * Returns every row with this msgId, in no stated order and with no acceptedAt filter, or an
   * empty list when there is none.
   */
  public override fun findByMsgId(msgId: String): List<PendingIntroduction> {
    val _sql: String = "SELECT * FROM pending_introduction WHERE msgId = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // msgId is bound as plain text and matched exactly.
    _statement.bindString(_argIndex, msgId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfFromNodeId: Int = getColumnIndexOrThrow(_cursor, "fromNodeId")
      val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
      val _cursorIndexOfMsgId: Int = getColumnIndexOrThrow(_cursor, "msgId")
      val _cursorIndexOfKind: Int = getColumnIndexOrThrow(_cursor, "kind")
      val _cursorIndexOfGrantJson: Int = getColumnIndexOrThrow(_cursor, "grantJson")
      val _cursorIndexOfReceivedAt: Int = getColumnIndexOrThrow(_cursor, "receivedAt")
      val _cursorIndexOfAddresses: Int = getColumnIndexOrThrow(_cursor, "addresses")
      val _cursorIndexOfIntroducerNodeId: Int = getColumnIndexOrThrow(_cursor, "introducerNodeId")
      val _cursorIndexOfIntroducerName: Int = getColumnIndexOrThrow(_cursor, "introducerName")
      val _cursorIndexOfMessage: Int = getColumnIndexOrThrow(_cursor, "message")
      val _cursorIndexOfAcceptedAt: Int = getColumnIndexOrThrow(_cursor, "acceptedAt")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<PendingIntroduction> = ArrayList<PendingIntroduction>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item: PendingIntroduction
        val _tmpFromNodeId: NodeId
        val _tmpFromNodeIdRaw: String = _cursor.getString(_cursorIndexOfFromNodeId)
        _tmpFromNodeId = NodeId(_tmpFromNodeIdRaw)
        val _tmpName: String
        _tmpName = _cursor.getString(_cursorIndexOfName)
        val _tmpMsgId: String
        _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId)
        val _tmpKind: String
        _tmpKind = _cursor.getString(_cursorIndexOfKind)
        val _tmpGrantJson: String?
        if (_cursor.isNull(_cursorIndexOfGrantJson)) {
          _tmpGrantJson = null
        } else {
          _tmpGrantJson = _cursor.getString(_cursorIndexOfGrantJson)
        }
        val _tmpReceivedAt: Long
        _tmpReceivedAt = _cursor.getLong(_cursorIndexOfReceivedAt)
        val _tmpAddresses: List<String>
        val _tmp: String?
        if (_cursor.isNull(_cursorIndexOfAddresses)) {
          _tmp = null
        } else {
          _tmp = _cursor.getString(_cursorIndexOfAddresses)
        }
        val _tmp_1: List<String>? = __commonConverters.toStringList(_tmp)
        if (_tmp_1 == null) {
          error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
        } else {
          _tmpAddresses = _tmp_1
        }
        val _tmpIntroducerNodeId: NodeId?
        val _tmpIntroducerNodeId_1: NodeId?
        if (_cursor.isNull(_cursorIndexOfIntroducerNodeId)) {
          _tmpIntroducerNodeId_1 = null
        } else {
          val _tmpIntroducerNodeIdRaw: String = _cursor.getString(_cursorIndexOfIntroducerNodeId)
          _tmpIntroducerNodeId_1 = NodeId(_tmpIntroducerNodeIdRaw)
        }
        _tmpIntroducerNodeId = _tmpIntroducerNodeId_1
        val _tmpIntroducerName: String?
        if (_cursor.isNull(_cursorIndexOfIntroducerName)) {
          _tmpIntroducerName = null
        } else {
          _tmpIntroducerName = _cursor.getString(_cursorIndexOfIntroducerName)
        }
        val _tmpMessage: String?
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage)
        }
        val _tmpAcceptedAt: Long?
        if (_cursor.isNull(_cursorIndexOfAcceptedAt)) {
          _tmpAcceptedAt = null
        } else {
          _tmpAcceptedAt = _cursor.getLong(_cursorIndexOfAcceptedAt)
        }
        _item = PendingIntroduction(_tmpFromNodeId, _tmpName, _tmpMsgId, _tmpKind, _tmpGrantJson,
            _tmpReceivedAt, _tmpAddresses, _tmpIntroducerNodeId, _tmpIntroducerName, _tmpMessage,
            _tmpAcceptedAt)
        // Each item gets its own row id, so the caller can tell apart rows that share a msgId.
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
   * Room calls getRequiredConverters to learn which type converters the database must be given
   * from outside.
   */
  public companion object {
    /**
     * The list is empty because CommonConverters is created directly in this class's field.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
