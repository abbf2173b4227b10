/*
 * Stores and reads Action rows in a SQLite table through Room, mapping each Action field to one
 * column: BlobHash and NodeId are written as their string value, actionType goes through
 * ActionTypeConverters in both directions, and processed is kept as 1 or 0. Each write (insert,
 * update, updateHash, markProcessed) runs inside its own database transaction, so a write that
 * throws is rolled back rather than half applied. Each read runs one SELECT, looks up every column
 * index once, and rebuilds Actions row by row, setting id from the cursor after construction.
 * updateHash and markProcessed control which rows inNeedOfSync and inNeedOfProcessing return,
 * since those two select by a NULL blobHash and by processed = 0.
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
 * Implements ActionDao against the given RoomDatabase. The adapters and shared statements are
 * built once in init and then reused by every call on this instance.
 */
public class ActionDao_Impl(
  __db: RoomDatabase,
) : ActionDao {
  /**
   * Database that every read queries and whose transactions every write opens; all adapters and
   * shared statements below are bound to it.
   */
  private val __db: RoomDatabase

  /**
   * Writes a whole Action as a new row; only insert uses it.
   */
  private val __insertionAdapterOfAction: EntityInsertionAdapter<Action>

  /**
   * One converter instance serves both the write adapters and the read loops, so an actionType
   * stored by fromActionType is read back through toActionType of the same object.
   */
  private val __actionTypeConverters: ActionTypeConverters = ActionTypeConverters()

  /**
   * Rewrites every column of the row whose id equals the Action's id; only update uses it.
   */
  private val __updateAdapterOfAction: EntityDeletionOrUpdateAdapter<Action>

  /**
   * Reusable compiled statement for updateHash. Each acquire must be matched by a release so the
   * statement can be handed out again.
   */
  private val __preparedStmtOfUpdateHash: SharedSQLiteStatement

  /**
   * Reusable compiled statement for markProcessed, with the same acquire and release pairing as
   * the hash statement.
   */
  private val __preparedStmtOfMarkProcessed: SharedSQLiteStatement
  /**
   * The SQL text in each createQuery fixes the bind indexes that the matching bind method uses, so
   * a column added to or reordered in one place must change in the other as well.
   */
  init {
    this.__db = __db
    this.__insertionAdapterOfAction = object : EntityInsertionAdapter<Action>(__db) {
      // Eight placeholders match bind indexes 1 to 8 below, in column order. OR ABORT makes a
      // constraint conflict throw and undoes this statement. nullif(?, 0) writes NULL when the
      // bound id is 0, so an Action whose id is still 0 does not store 0 as its key; any other id
      // is stored as given.
      public override fun createQuery(): String =
          "INSERT OR ABORT INTO `Action` (`timestamp`,`blobHash`,`fromNodeId`,`toNodeId`,`actionType`,`data`,`processed`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))"

      // Fills the placeholders from the entity. Absent blobHash and fromNodeId values bind NULL,
      // toNodeId must carry a value or the bind throws, and processed becomes an integer.
      public override fun bind(statement: SupportSQLiteStatement, entity: Action) {
        statement.bindLong(1, entity.timestamp)
        val _tmpblobHash: BlobHash? = entity.blobHash
        val _tmp: String? = _tmpblobHash?.value
        // A null blobHash binds NULL to column 2, which is what later makes the row show up in
        // inNeedOfSync.
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, _tmp)
        }
        val _tmpfromNodeId: NodeId? = entity.fromNodeId
        val _tmp_1: String? = if (_tmpfromNodeId == null) null else _tmpfromNodeId.value
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmp_1)
        }
        val _tmptoNodeId: NodeId = entity.toNodeId
        val _tmp_2: String? = _tmptoNodeId.value
        // toNodeId is required. A null inner value makes error() throw IllegalStateException
        // before index 4 is bound, so the insert never runs and insert's transaction is rolled
        // back.
        if (_tmp_2 == null) {
          error("Cannot bind NULLABLE value 'value' of inline class 'NodeId' to a NOT NULL column.")
        }
        statement.bindString(4, _tmp_2)
        // The stored form of the enum comes from the shared converter, and the read paths reverse
        // it with toActionType.
        val _tmp_3: String = __actionTypeConverters.fromActionType(entity.actionType)
        statement.bindString(5, _tmp_3)
        statement.bindString(6, entity.data)
        // Example: processed = true binds 1 and false binds 0. The reads treat any nonzero value
        // as true.
        val _tmp_4: Int = if (entity.processed) 1 else 0
        statement.bindLong(7, _tmp_4.toLong())
        // Bound last to match the position of id in the column list. A value of 0 turns into NULL
        // through nullif in the SQL.
        statement.bindLong(8, entity.id)
      }
    }
    this.__updateAdapterOfAction = object : EntityDeletionOrUpdateAdapter<Action>(__db) {
      // Index 8 writes the id back and index 9 selects the row, so the key itself does not change.
      // If no row has that id, nothing is updated and no error is raised.
      public override fun createQuery(): String =
          "UPDATE OR ABORT `Action` SET `timestamp` = ?,`blobHash` = ?,`fromNodeId` = ?,`toNodeId` = ?,`actionType` = ?,`data` = ?,`processed` = ?,`id` = ? WHERE `id` = ?"

      // Binds indexes 1 to 8 exactly as the insert adapter does, and adds the WHERE argument at
      // index 9.
      public override fun bind(statement: SupportSQLiteStatement, entity: Action) {
        statement.bindLong(1, entity.timestamp)
        val _tmpblobHash: BlobHash? = entity.blobHash
        val _tmp: String? = _tmpblobHash?.value
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, _tmp)
        }
        val _tmpfromNodeId: NodeId? = entity.fromNodeId
        val _tmp_1: String? = if (_tmpfromNodeId == null) null else _tmpfromNodeId.value
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, _tmp_1)
        }
        val _tmptoNodeId: NodeId = entity.toNodeId
        val _tmp_2: String? = _tmptoNodeId.value
        if (_tmp_2 == null) {
          error("Cannot bind NULLABLE value 'value' of inline class 'NodeId' to a NOT NULL column.")
        }
        statement.bindString(4, _tmp_2)
        val _tmp_3: String = __actionTypeConverters.fromActionType(entity.actionType)
        statement.bindString(5, _tmp_3)
        statement.bindString(6, entity.data)
        val _tmp_4: Int = if (entity.processed) 1 else 0
        statement.bindLong(7, _tmp_4.toLong())
        statement.bindLong(8, entity.id)
        // Example: an Action with id 42 binds 42 at both 8 and 9, which gives SET ..., id = 42
        // WHERE id = 42.
        statement.bindLong(9, entity.id)
      }
    }
    this.__preparedStmtOfUpdateHash = object : SharedSQLiteStatement(__db) {
      // Changes only blobHash. The table is written as action here and as Action in the adapters;
      // SQLite ignores case in identifiers, so both name the same table. Binding NULL clears the
      // hash and returns the row to inNeedOfSync's results.
      public override fun createQuery(): String = "UPDATE `action` SET blobHash = ? WHERE id = ?"
    }
    this.__preparedStmtOfMarkProcessed = object : SharedSQLiteStatement(__db) {
      // Sets the flag with a literal 1, so the row drops out of inNeedOfProcessing. The only way
      // in this class to set it back to 0 is update with processed = false.
      public override fun createQuery(): String = "UPDATE `action` SET processed = 1 WHERE id = ?"
    }
  }

  /**
   * Returns the rowid of the inserted row, which is how a caller learns the key of an Action that
   * was passed with id 0.
   */
  public override fun insert(action: Action): Long {
    // A blocking call: it throws when invoked from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the transaction back.
      val _result: Long = __insertionAdapterOfAction.insertAndReturnId(action)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  public override fun update(action: Action): Unit {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // handle runs the UPDATE for this one Action. The count of changed rows it returns is
      // discarded, so the caller is not told when the id does not exist.
      __updateAdapterOfAction.handle(action)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Arguments are bound before the transaction opens. The outer finally releases the statement
   * even if beginTransaction or the update throws.
   */
  public override fun updateHash(id: Long, hash: BlobHash?): Unit {
    __db.assertNotSuspendingTransaction()
    // acquire hands out the shared statement, and the release in the outer finally lets later
    // updateHash calls reuse it.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateHash.acquire()
    val _tmp: String? = hash?.value
    if (_tmp == null) {
      _stmt.bindNull(1)
    } else {
      _stmt.bindString(1, _tmp)
    }
    // Example: updateHash(7, null) binds NULL and then 7, which runs UPDATE action SET blobHash =
    // NULL WHERE id = 7.
    _stmt.bindLong(2, id)
    try {
      __db.beginTransaction()
      try {
        // The number of changed rows is ignored, so an unknown id simply changes nothing.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfUpdateHash.release(_stmt)
    }
  }

  /**
   * Follows the same acquire, bind, transaction and release order as updateHash, with a single
   * argument. Calling it again on a processed row, or on a missing id, leaves the table as it was.
   */
  public override fun markProcessed(id: Long): Unit {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfMarkProcessed.acquire()
    _stmt.bindLong(1, id)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfMarkProcessed.release(_stmt)
    }
  }

  /**
   * Returns every row in whatever order SQLite yields them, because the query has no ORDER BY. An
   * empty table gives an empty list.
   */
  public override fun all(): List<Action> {
    val _sql: String = "SELECT * FROM `action`"
    // The query takes zero arguments. The pooled query object is handed back through release in
    // the finally block.
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    // false means the cursor is not copied, and null means no cancellation signal is attached to
    // this query.
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Each index is looked up once per call. A missing column makes getColumnIndexOrThrow throw
      // IllegalArgumentException before any row is read.
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfFromNodeId: Int = getColumnIndexOrThrow(_cursor, "fromNodeId")
      val _cursorIndexOfToNodeId: Int = getColumnIndexOrThrow(_cursor, "toNodeId")
      val _cursorIndexOfActionType: Int = getColumnIndexOrThrow(_cursor, "actionType")
      val _cursorIndexOfData: Int = getColumnIndexOrThrow(_cursor, "data")
      val _cursorIndexOfProcessed: Int = getColumnIndexOrThrow(_cursor, "processed")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // Preallocated to the cursor's row count so the list does not grow while rows are added.
      val _result: MutableList<Action> = ArrayList<Action>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Action
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        // A NULL column gives a null BlobHash; any other value wraps the stored string.
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpFromNodeId: NodeId?
        if (_cursor.isNull(_cursorIndexOfFromNodeId)) {
          _tmpFromNodeId = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfFromNodeId)
          _tmpFromNodeId = NodeId(_tmp_1)
        }
        // toNodeId is read without a NULL check, which matches the write side refusing to store it
        // empty.
        val _tmpToNodeId: NodeId
        val _tmp_2: String
        _tmp_2 = _cursor.getString(_cursorIndexOfToNodeId)
        _tmpToNodeId = NodeId(_tmp_2)
        val _tmpActionType: ActionType
        val _tmp_3: String
        _tmp_3 = _cursor.getString(_cursorIndexOfActionType)
        // Reverses the fromActionType mapping used by both adapters.
        _tmpActionType = __actionTypeConverters.toActionType(_tmp_3)
        val _tmpData: String
        _tmpData = _cursor.getString(_cursorIndexOfData)
        val _tmpProcessed: Boolean
        val _tmp_4: Int
        _tmp_4 = _cursor.getInt(_cursorIndexOfProcessed)
        // Example: a stored 1 reads as true and 0 reads as false. Any other nonzero integer also
        // reads as true.
        _tmpProcessed = _tmp_4 != 0
        // id is not a constructor parameter; it is set from the cursor on the next line, so every
        // returned `Action` carries its stored rowid.
        _item = Action(_tmpTimestamp, _tmpBlobHash, _tmpFromNodeId, _tmpToNodeId, _tmpActionType,
            _tmpData, _tmpProcessed)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      // Both the cursor close and the statement release run whether the method returns or throws.
      _cursor.close()
      _statement.release()
    }
  }

  public override fun inNeedOfSync(): List<Action> {
    // Picks rows that have no hash, either because they were inserted without one or because
    // updateHash cleared it. Each row is mapped the same way as in all.
    val _sql: String = "SELECT * FROM `action` WHERE blobHash IS NULL"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfFromNodeId: Int = getColumnIndexOrThrow(_cursor, "fromNodeId")
      val _cursorIndexOfToNodeId: Int = getColumnIndexOrThrow(_cursor, "toNodeId")
      val _cursorIndexOfActionType: Int = getColumnIndexOrThrow(_cursor, "actionType")
      val _cursorIndexOfData: Int = getColumnIndexOrThrow(_cursor, "data")
      val _cursorIndexOfProcessed: Int = getColumnIndexOrThrow(_cursor, "processed")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Action> = ArrayList<Action>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Action
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpFromNodeId: NodeId?
        if (_cursor.isNull(_cursorIndexOfFromNodeId)) {
          _tmpFromNodeId = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfFromNodeId)
          _tmpFromNodeId = NodeId(_tmp_1)
        }
        val _tmpToNodeId: NodeId
        val _tmp_2: String
        _tmp_2 = _cursor.getString(_cursorIndexOfToNodeId)
        _tmpToNodeId = NodeId(_tmp_2)
        val _tmpActionType: ActionType
        val _tmp_3: String
        _tmp_3 = _cursor.getString(_cursorIndexOfActionType)
        _tmpActionType = __actionTypeConverters.toActionType(_tmp_3)
        val _tmpData: String
        _tmpData = _cursor.getString(_cursorIndexOfData)
        val _tmpProcessed: Boolean
        val _tmp_4: Int
        _tmp_4 = _cursor.getInt(_cursorIndexOfProcessed)
        _tmpProcessed = _tmp_4 != 0
        _item = Action(_tmpTimestamp, _tmpBlobHash, _tmpFromNodeId, _tmpToNodeId, _tmpActionType,
            _tmpData, _tmpProcessed)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun inNeedOfProcessing(): List<Action> {
    // IS 0 matches only rows stored with 0, which is what insert and update write for processed =
    // false and what markProcessed turns into 1.
    val _sql: String = "SELECT * FROM `action` WHERE processed IS 0"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfFromNodeId: Int = getColumnIndexOrThrow(_cursor, "fromNodeId")
      val _cursorIndexOfToNodeId: Int = getColumnIndexOrThrow(_cursor, "toNodeId")
      val _cursorIndexOfActionType: Int = getColumnIndexOrThrow(_cursor, "actionType")
      val _cursorIndexOfData: Int = getColumnIndexOrThrow(_cursor, "data")
      val _cursorIndexOfProcessed: Int = getColumnIndexOrThrow(_cursor, "processed")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Action> = ArrayList<Action>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Action
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpFromNodeId: NodeId?
        if (_cursor.isNull(_cursorIndexOfFromNodeId)) {
          _tmpFromNodeId = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfFromNodeId)
          _tmpFromNodeId = NodeId(_tmp_1)
        }
        val _tmpToNodeId: NodeId
        val _tmp_2: String
        _tmp_2 = _cursor.getString(_cursorIndexOfToNodeId)
        _tmpToNodeId = NodeId(_tmp_2)
        val _tmpActionType: ActionType
        val _tmp_3: String
        _tmp_3 = _cursor.getString(_cursorIndexOfActionType)
        _tmpActionType = __actionTypeConverters.toActionType(_tmp_3)
        val _tmpData: String
        _tmpData = _cursor.getString(_cursorIndexOfData)
        val _tmpProcessed: Boolean
        val _tmp_4: Int
        _tmp_4 = _cursor.getInt(_cursorIndexOfProcessed)
        _tmpProcessed = _tmp_4 != 0
        _item = Action(_tmpTimestamp, _tmpBlobHash, _tmpFromNodeId, _tmpToNodeId, _tmpActionType,
            _tmpData, _tmpProcessed)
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
   * Never returns null. When no row has this id, it throws IllegalStateException instead.
   */
  public override fun find(id: Long): Action {
    // LIMIT 1 keeps the read to a single row; id matching is exact.
    val _sql: String = "SELECT * FROM `action` WHERE id = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfFromNodeId: Int = getColumnIndexOrThrow(_cursor, "fromNodeId")
      val _cursorIndexOfToNodeId: Int = getColumnIndexOrThrow(_cursor, "toNodeId")
      val _cursorIndexOfActionType: Int = getColumnIndexOrThrow(_cursor, "actionType")
      val _cursorIndexOfData: Int = getColumnIndexOrThrow(_cursor, "data")
      val _cursorIndexOfProcessed: Int = getColumnIndexOrThrow(_cursor, "processed")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Action
      // moveToFirst returns false on an empty result, which sends control to the throw below.
      if (_cursor.moveToFirst()) {
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpFromNodeId: NodeId?
        if (_cursor.isNull(_cursorIndexOfFromNodeId)) {
          _tmpFromNodeId = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfFromNodeId)
          _tmpFromNodeId = NodeId(_tmp_1)
        }
        val _tmpToNodeId: NodeId
        val _tmp_2: String
        _tmp_2 = _cursor.getString(_cursorIndexOfToNodeId)
        _tmpToNodeId = NodeId(_tmp_2)
        val _tmpActionType: ActionType
        val _tmp_3: String
        _tmp_3 = _cursor.getString(_cursorIndexOfActionType)
        _tmpActionType = __actionTypeConverters.toActionType(_tmp_3)
        val _tmpData: String
        _tmpData = _cursor.getString(_cursorIndexOfData)
        val _tmpProcessed: Boolean
        val _tmp_4: Int
        _tmp_4 = _cursor.getInt(_cursorIndexOfProcessed)
        _tmpProcessed = _tmp_4 != 0
        _result = Action(_tmpTimestamp, _tmpBlobHash, _tmpFromNodeId, _tmpToNodeId, _tmpActionType,
            _tmpData, _tmpProcessed)
        // Set after construction, just as in the list reads.
        _result.id = _cursor.getLong(_cursorIndexOfId)
      } else {
        throw IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.velvavo.bailiwick.models.db.Action>.")
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun findByHash(hash: BlobHash): Action? {
    // There is no LIMIT or ORDER BY, so when several rows share a hash, only the first row the
    // cursor yields is returned, and which row that is is not fixed by the query. No match returns
    // null.
    val _sql: String = "SELECT * FROM `action` WHERE blobHash = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    val _tmp: String = hash.value
    // The comparison blobHash = ? never matches a NULL column, so rows without a hash are never
    // found here.
    _statement.bindString(_argIndex, _tmp)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfFromNodeId: Int = getColumnIndexOrThrow(_cursor, "fromNodeId")
      val _cursorIndexOfToNodeId: Int = getColumnIndexOrThrow(_cursor, "toNodeId")
      val _cursorIndexOfActionType: Int = getColumnIndexOrThrow(_cursor, "actionType")
      val _cursorIndexOfData: Int = getColumnIndexOrThrow(_cursor, "data")
      val _cursorIndexOfProcessed: Int = getColumnIndexOrThrow(_cursor, "processed")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Action?
      if (_cursor.moveToFirst()) {
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp_1)
        }
        val _tmpFromNodeId: NodeId?
        if (_cursor.isNull(_cursorIndexOfFromNodeId)) {
          _tmpFromNodeId = null
        } else {
          val _tmp_2: String
          _tmp_2 = _cursor.getString(_cursorIndexOfFromNodeId)
          _tmpFromNodeId = NodeId(_tmp_2)
        }
        val _tmpToNodeId: NodeId
        val _tmp_3: String
        _tmp_3 = _cursor.getString(_cursorIndexOfToNodeId)
        _tmpToNodeId = NodeId(_tmp_3)
        val _tmpActionType: ActionType
        val _tmp_4: String
        _tmp_4 = _cursor.getString(_cursorIndexOfActionType)
        _tmpActionType = __actionTypeConverters.toActionType(_tmp_4)
        val _tmpData: String
        _tmpData = _cursor.getString(_cursorIndexOfData)
        val _tmpProcessed: Boolean
        val _tmp_5: Int
        _tmp_5 = _cursor.getInt(_cursorIndexOfProcessed)
        _tmpProcessed = _tmp_5 != 0
        _result = Action(_tmpTimestamp, _tmpBlobHash, _tmpFromNodeId, _tmpToNodeId, _tmpActionType,
            _tmpData, _tmpProcessed)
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
   * Matches on toNodeId only. Rows where this node appears only as fromNodeId are not returned.
   */
  public override fun actionsFor(nodeId: NodeId): List<Action> {
    val _sql: String = "SELECT * FROM `action` WHERE toNodeId = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    val _tmp: String = nodeId.value
    _statement.bindString(_argIndex, _tmp)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfFromNodeId: Int = getColumnIndexOrThrow(_cursor, "fromNodeId")
      val _cursorIndexOfToNodeId: Int = getColumnIndexOrThrow(_cursor, "toNodeId")
      val _cursorIndexOfActionType: Int = getColumnIndexOrThrow(_cursor, "actionType")
      val _cursorIndexOfData: Int = getColumnIndexOrThrow(_cursor, "data")
      val _cursorIndexOfProcessed: Int = getColumnIndexOrThrow(_cursor, "processed")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Action> = ArrayList<Action>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Action
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp_1)
        }
        val _tmpFromNodeId: NodeId?
        if (_cursor.isNull(_cursorIndexOfFromNodeId)) {
          _tmpFromNodeId = null
        } else {
          val _tmp_2: String
          _tmp_2 = _cursor.getString(_cursorIndexOfFromNodeId)
          _tmpFromNodeId = NodeId(_tmp_2)
        }
        val _tmpToNodeId: NodeId
        val _tmp_3: String
        _tmp_3 = _cursor.getString(_cursorIndexOfToNodeId)
        _tmpToNodeId = NodeId(_tmp_3)
        val _tmpActionType: ActionType
        val _tmp_4: String
        _tmp_4 = _cursor.getString(_cursorIndexOfActionType)
        _tmpActionType = __actionTypeConverters.toActionType(_tmp_4)
        val _tmpData: String
        _tmpData = _cursor.getString(_cursorIndexOfData)
        val _tmpProcessed: Boolean
        val _tmp_5: Int
        _tmp_5 = _cursor.getInt(_cursorIndexOfProcessed)
        _tmpProcessed = _tmp_5 != 0
        _item = Action(_tmpTimestamp, _tmpBlobHash, _tmpFromNodeId, _tmpToNodeId, _tmpActionType,
            _tmpData, _tmpProcessed)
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
   * Builds the SQL text at call time, because the number of placeholders in the IN list depends on
   * how many node ids are given.
   */
  public override fun actionsFor(nodeIds: List<NodeId>): List<Action> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT * FROM `action` WHERE toNodeId IN (")
    val _inputSize: Int = nodeIds.size
    // Example: three ids produce IN (?,?,?) and bind argument indexes 1 to 3. An empty list
    // appends no placeholders and binds nothing.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The argument count has to equal the placeholder count, so the acquired query has exactly one
    // slot per node id.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = acquire(_sql, _argCount)
    var _argIndex: Int = 1
    for (_item: NodeId in nodeIds) {
      val _tmp: String? = _item.value
      // A NodeId with a null inner value throws here, before the query runs.
      if (_tmp == null) {
        error("Cannot bind NULLABLE value 'value' of inline class 'NodeId' to a NOT NULL column.")
      }
      _statement.bindString(_argIndex, _tmp)
      // Indexes follow list order. A duplicated id binds the same string twice, yet each matching
      // row still appears only once in the result.
      _argIndex++
    }
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfFromNodeId: Int = getColumnIndexOrThrow(_cursor, "fromNodeId")
      val _cursorIndexOfToNodeId: Int = getColumnIndexOrThrow(_cursor, "toNodeId")
      val _cursorIndexOfActionType: Int = getColumnIndexOrThrow(_cursor, "actionType")
      val _cursorIndexOfData: Int = getColumnIndexOrThrow(_cursor, "data")
      val _cursorIndexOfProcessed: Int = getColumnIndexOrThrow(_cursor, "processed")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Action> = ArrayList<Action>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item_1: Action
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp_1)
        }
        val _tmpFromNodeId: NodeId?
        if (_cursor.isNull(_cursorIndexOfFromNodeId)) {
          _tmpFromNodeId = null
        } else {
          val _tmp_2: String
          _tmp_2 = _cursor.getString(_cursorIndexOfFromNodeId)
          _tmpFromNodeId = NodeId(_tmp_2)
        }
        val _tmpToNodeId: NodeId
        val _tmp_3: String
        _tmp_3 = _cursor.getString(_cursorIndexOfToNodeId)
        _tmpToNodeId = NodeId(_tmp_3)
        val _tmpActionType: ActionType
        val _tmp_4: String
        _tmp_4 = _cursor.getString(_cursorIndexOfActionType)
        _tmpActionType = __actionTypeConverters.toActionType(_tmp_4)
        val _tmpData: String
        _tmpData = _cursor.getString(_cursorIndexOfData)
        val _tmpProcessed: Boolean
        val _tmp_5: Int
        _tmp_5 = _cursor.getInt(_cursorIndexOfProcessed)
        _tmpProcessed = _tmp_5 != 0
        _item_1 = Action(_tmpTimestamp, _tmpBlobHash, _tmpFromNodeId, _tmpToNodeId, _tmpActionType,
            _tmpData, _tmpProcessed)
        // Like the other reads, the id comes from the row rather than from the constructor.
        _item_1.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item_1)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun actionExists(hash: BlobHash): Boolean {
    // EXISTS returns a single row holding 1 or 0 and does not map any Action, so it answers
    // presence without building objects the way findByHash does.
    val _sql: String = "SELECT EXISTS( SELECT 1 FROM `action` WHERE blobHash = ?)"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    val _tmp: String = hash.value
    _statement.bindString(_argIndex, _tmp)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Boolean
      // EXISTS always yields a row, so the false branch only covers an empty cursor.
      if (_cursor.moveToFirst()) {
        val _tmp_1: Int
        _tmp_1 = _cursor.getInt(0)
        _result = _tmp_1 != 0
      } else {
        _result = false
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public companion object {
    /**
     * Lists no converter classes the database has to supply, since ActionTypeConverters is created
     * directly in this class.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
