/*
 * Reads and writes rows of the shared_tag_set table for Room, turning each row into a SharedTagSet
 * and back, with NodeId and BlobHash unwrapped to and rebuilt from plain strings. Writes (upsert,
 * confirm, delete, deleteFor) each run inside their own transaction, and each either uses the
 * insertion adapter or borrows one of three reusable prepared statements that are built once in
 * init and released after every call. Reads (find, all, allFor, scopesFor) borrow a pooled
 * RoomSQLiteQuery, walk a cursor and always close the cursor and release the query afterwards.
 * Every method first asserts that no suspending transaction is open, so all calls here are
 * blocking and must run off any coroutine transaction.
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

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class SharedTagSetDao_Impl(
    __db: RoomDatabase,
) : SharedTagSetDao {
    /**
     * Shared by every method, both for transactions and for running the read queries.
     */
    private val db: RoomDatabase

    /**
     * Writes whole entities; INSERT OR REPLACE means a new row that conflicts on a unique or
     * primary key removes the old row before the new one is stored, so upsert never fails on a
     * duplicate key.
     */
    private val __insertionAdapterOfSharedTagSet: EntityInsertionAdapter<SharedTagSet>

    /**
     * Reusable UPDATE for confirm; it must be taken with acquire and handed back with release so
     * the next call can reuse the compiled statement.
     */
    private val __preparedStmtOfConfirm: SharedSQLiteStatement

    private val __preparedStmtOfDelete: SharedSQLiteStatement

    private val __preparedStmtOfDeleteFor: SharedSQLiteStatement

    init {
        this.db = __db
        // Binds the entity's seven fields to the seven placeholders in the same order as the
        // column list, so a change to either list must be mirrored in the other.
        this.__insertionAdapterOfSharedTagSet = object : EntityInsertionAdapter<SharedTagSet>(__db) {
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `shared_tag_set` (`owner`,`scope`,`blobHash`,`setsJson`,`updatedAt`,`confirmedAt`,`identityId`) VALUES (?,?,?,?,?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: SharedTagSet) {
              // owner is nullable on the entity but stored NOT NULL; a null owner throws
              // IllegalStateException here, inside upsert's transaction, so nothing is written.
              val _tmpOwner: String? = entity.owner?.value
              if (_tmpOwner == null) {
                error("Cannot bind NULLABLE value 'value' of inline class 'NodeId' to a NOT NULL column.")
              } else {
                statement.bindString(1, _tmpOwner)
              }
              // scope and setsJson are bound as they are, with no null check.
              statement.bindString(2, entity.scope)
              val _tmpBlobHash: String? = entity.blobHash?.value
              if (_tmpBlobHash == null) {
                error("Cannot bind NULLABLE value 'value' of inline class 'BlobHash' to a NOT NULL column.")
              } else {
                statement.bindString(3, _tmpBlobHash)
              }
              statement.bindString(4, entity.setsJson)
              statement.bindLong(5, entity.updatedAt)
              statement.bindLong(6, entity.confirmedAt)
              // identityId is the only nullable column written; a null value is stored as SQL
              // NULL, not as 0.
              val _tmpIdentityId: Long? = entity.identityId
              if (_tmpIdentityId == null) {
                statement.bindNull(7)
              } else {
                statement.bindLong(7, _tmpIdentityId)
              }
            }
        }
        // Placeholder order is confirmedAt, identityId, owner, scope, and confirm binds indexes 1
        // to 4 in exactly that order.
        this.__preparedStmtOfConfirm = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String {
                val _query: String = "UPDATE shared_tag_set SET confirmedAt = ?, identityId = ? WHERE owner = ? AND scope = ?"
                return _query
            }
        }
        this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String {
                val _query: String = "DELETE FROM shared_tag_set WHERE owner = ? AND scope = ?"
                return _query
            }
        }
        this.__preparedStmtOfDeleteFor = object : SharedSQLiteStatement(__db) {
            override fun createQuery(): String {
                val _query: String = "DELETE FROM shared_tag_set WHERE owner = ?"
                return _query
            }
        }
    }

    /**
     * The insert runs in a transaction; if bind throws, endTransaction runs without
     * setTransactionSuccessful and the write is rolled back.
     */
    public override fun upsert(set: SharedTagSet) {
        this.db.assertNotSuspendingTransaction()
        this.db.beginTransaction()
        try {
            this.__insertionAdapterOfSharedTagSet.insert(set)
            this.db.setTransactionSuccessful()
        } finally {
            this.db.endTransaction()
        }
    }

    /**
     * Sets confirmedAt and identityId on the row matching owner and scope and leaves the other
     * columns alone; if no row matches, nothing changes and no error is raised, because the
     * affected-row count is discarded.
     */
    public override fun confirm(
        owner: NodeId,
        scope: String,
        identityId: Long?,
        at: Long,
    ) {
        this.db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = this.__preparedStmtOfConfirm.acquire()
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, at)
        _argIndex = 2
        // A null identityId clears any identity stored before, rather than keeping it.
        if (identityId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, identityId)
        }
        _argIndex = 3
        _stmt.bindString(_argIndex, owner.value)
        _argIndex = 4
        _stmt.bindString(_argIndex, scope)
        // The outer finally hands the statement back even if the update or transaction throws, so
        // a failed call does not keep the shared statement.
        try {
          this.db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            this.db.setTransactionSuccessful()
          } finally {
            this.db.endTransaction()
          }
        } finally {
          this.__preparedStmtOfConfirm.release(_stmt)
        }
    }

    /**
     * Removes the single owner and scope pair; deleting a pair that is not stored is a no-op.
     */
    public override fun delete(owner: NodeId, scope: String) {
        this.db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = this.__preparedStmtOfDelete.acquire()
        var _argIndex: Int = 1
        _stmt.bindString(_argIndex, owner.value)
        _argIndex = 2
        _stmt.bindString(_argIndex, scope)
        try {
          this.db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            this.db.setTransactionSuccessful()
          } finally {
            this.db.endTransaction()
          }
        } finally {
          this.__preparedStmtOfDelete.release(_stmt)
        }
    }

    /**
     * Removes every scope stored for the owner in one statement, for example three rows for one
     * owner with three scopes.
     */
    public override fun deleteFor(owner: NodeId) {
        this.db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = this.__preparedStmtOfDeleteFor.acquire()
        var _argIndex: Int = 1
        _stmt.bindString(_argIndex, owner.value)
        try {
          this.db.beginTransaction()
          try {
            _stmt.executeUpdateDelete()
            this.db.setTransactionSuccessful()
          } finally {
            this.db.endTransaction()
          }
        } finally {
          this.__preparedStmtOfDeleteFor.release(_stmt)
        }
    }

    /**
     * Returns the row for the owner and scope pair, or null when there is none; LIMIT 1 means at
     * most one row is read even if several match.
     */
    public override fun find(owner: NodeId, scope: String): SharedTagSet? {
        val _sql: String = "SELECT * FROM shared_tag_set WHERE owner = ? AND scope = ? LIMIT 1"
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, owner.value)
        _argIndex = 2
        _statement.bindString(_argIndex, scope)
        this.db.assertNotSuspendingTransaction()
        // The cursor is read directly, with no copy and no cancellation signal.
        val _cursor: Cursor = query(this.db, _statement, false, null)
        try {
          // Column positions are looked up by name once per query; a missing column throws instead
          // of reading the wrong field.
          val _cursorIndexOfOwner: Int = getColumnIndexOrThrow(_cursor, "owner")
          val _cursorIndexOfScope: Int = getColumnIndexOrThrow(_cursor, "scope")
          val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
          val _cursorIndexOfSetsJson: Int = getColumnIndexOrThrow(_cursor, "setsJson")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfConfirmedAt: Int = getColumnIndexOrThrow(_cursor, "confirmedAt")
          val _cursorIndexOfIdentityId: Int = getColumnIndexOrThrow(_cursor, "identityId")
          val _result: SharedTagSet?
          if (_cursor.moveToFirst()) {
            val _tmpOwner: NodeId
            // owner and blobHash are read as strings and rewrapped in their value classes, the
            // reverse of the unwrapping done in bind.
            val _tmpOwnerTmp: String = _cursor.getString(_cursorIndexOfOwner)
            _tmpOwner = NodeId(_tmpOwnerTmp)
            val _tmpScope: String
            _tmpScope = _cursor.getString(_cursorIndexOfScope)
            val _tmpBlobHash: BlobHash
            val _tmpBlobHashTmp: String = _cursor.getString(_cursorIndexOfBlobHash)
            _tmpBlobHash = BlobHash(_tmpBlobHashTmp)
            val _tmpSetsJson: String
            _tmpSetsJson = _cursor.getString(_cursorIndexOfSetsJson)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpConfirmedAt: Long
            _tmpConfirmedAt = _cursor.getLong(_cursorIndexOfConfirmedAt)
            val _tmpIdentityId: Long?
            if (_cursor.isNull(_cursorIndexOfIdentityId)) {
              _tmpIdentityId = null
            } else {
              _tmpIdentityId = _cursor.getLong(_cursorIndexOfIdentityId)
            }
            _result =
                SharedTagSet(_tmpOwner,_tmpScope,_tmpBlobHash,_tmpSetsJson,_tmpUpdatedAt,_tmpConfirmedAt,_tmpIdentityId,)
          } else {
            _result = null
          }
          return _result
        } finally {
          // Runs on success, on the null result and on any exception, closing the cursor and
          // returning the query object to its pool.
          _cursor.close()
          _statement.release()
        }
    }

    /**
     * Returns every stored row, or an empty list when the table is empty; with no ORDER BY, the
     * order of the list is not defined.
     */
    public override fun all(): List<SharedTagSet> {
        val _sql: String = "SELECT * FROM shared_tag_set"
        val _statement: RoomSQLiteQuery = acquire(_sql, 0)
        this.db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(this.db, _statement, false, null)
        try {
          val _cursorIndexOfOwner: Int = getColumnIndexOrThrow(_cursor, "owner")
          val _cursorIndexOfScope: Int = getColumnIndexOrThrow(_cursor, "scope")
          val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
          val _cursorIndexOfSetsJson: Int = getColumnIndexOrThrow(_cursor, "setsJson")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfConfirmedAt: Int = getColumnIndexOrThrow(_cursor, "confirmedAt")
          val _cursorIndexOfIdentityId: Int = getColumnIndexOrThrow(_cursor, "identityId")
          // Sized from the cursor's row count so the list does not grow while rows are added.
          val _result: MutableList<SharedTagSet> = ArrayList<SharedTagSet>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: SharedTagSet
            val _tmpOwner: NodeId
            val _tmpOwnerTmp: String = _cursor.getString(_cursorIndexOfOwner)
            _tmpOwner = NodeId(_tmpOwnerTmp)
            val _tmpScope: String
            _tmpScope = _cursor.getString(_cursorIndexOfScope)
            val _tmpBlobHash: BlobHash
            val _tmpBlobHashTmp: String = _cursor.getString(_cursorIndexOfBlobHash)
            _tmpBlobHash = BlobHash(_tmpBlobHashTmp)
            val _tmpSetsJson: String
            _tmpSetsJson = _cursor.getString(_cursorIndexOfSetsJson)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpConfirmedAt: Long
            _tmpConfirmedAt = _cursor.getLong(_cursorIndexOfConfirmedAt)
            val _tmpIdentityId: Long?
            if (_cursor.isNull(_cursorIndexOfIdentityId)) {
              _tmpIdentityId = null
            } else {
              _tmpIdentityId = _cursor.getLong(_cursorIndexOfIdentityId)
            }
            _item =
                SharedTagSet(_tmpOwner,_tmpScope,_tmpBlobHash,_tmpSetsJson,_tmpUpdatedAt,_tmpConfirmedAt,_tmpIdentityId,)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
    }

    /**
     * Same row mapping as all, limited to one owner; an owner with no rows gives an empty list.
     */
    public override fun allFor(owner: NodeId): List<SharedTagSet> {
        val _sql: String = "SELECT * FROM shared_tag_set WHERE owner = ?"
        val _statement: RoomSQLiteQuery = acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, owner.value)
        this.db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(this.db, _statement, false, null)
        try {
          val _cursorIndexOfOwner: Int = getColumnIndexOrThrow(_cursor, "owner")
          val _cursorIndexOfScope: Int = getColumnIndexOrThrow(_cursor, "scope")
          val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
          val _cursorIndexOfSetsJson: Int = getColumnIndexOrThrow(_cursor, "setsJson")
          val _cursorIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfConfirmedAt: Int = getColumnIndexOrThrow(_cursor, "confirmedAt")
          val _cursorIndexOfIdentityId: Int = getColumnIndexOrThrow(_cursor, "identityId")
          val _result: MutableList<SharedTagSet> = ArrayList<SharedTagSet>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: SharedTagSet
            val _tmpOwner: NodeId
            val _tmpOwnerTmp: String = _cursor.getString(_cursorIndexOfOwner)
            _tmpOwner = NodeId(_tmpOwnerTmp)
            val _tmpScope: String
            _tmpScope = _cursor.getString(_cursorIndexOfScope)
            val _tmpBlobHash: BlobHash
            val _tmpBlobHashTmp: String = _cursor.getString(_cursorIndexOfBlobHash)
            _tmpBlobHash = BlobHash(_tmpBlobHashTmp)
            val _tmpSetsJson: String
            _tmpSetsJson = _cursor.getString(_cursorIndexOfSetsJson)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt)
            val _tmpConfirmedAt: Long
            _tmpConfirmedAt = _cursor.getLong(_cursorIndexOfConfirmedAt)
            val _tmpIdentityId: Long?
            if (_cursor.isNull(_cursorIndexOfIdentityId)) {
              _tmpIdentityId = null
            } else {
              _tmpIdentityId = _cursor.getLong(_cursorIndexOfIdentityId)
            }
            _item =
                SharedTagSet(_tmpOwner,_tmpScope,_tmpBlobHash,_tmpSetsJson,_tmpUpdatedAt,_tmpConfirmedAt,_tmpIdentityId,)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
    }

    /**
     * Returns only the scope strings for the owner, one per stored row, without building full
     * entities.
     */
    public override fun scopesFor(owner: NodeId): List<String> {
        val _sql: String = "SELECT scope FROM shared_tag_set WHERE owner = ?"
        val _statement: RoomSQLiteQuery = acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, owner.value)
        this.db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(this.db, _statement, false, null)
        try {
          val _result: MutableList<String> = ArrayList<String>(_cursor.count)
          while (_cursor.moveToNext()) {
            val _item: String
            // Index 0 is the only column, since the query selects just scope.
            _item = _cursor.getString(0)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
    }

    /**
     * No separate type converters are needed, because NodeId and BlobHash are converted inline in
     * bind and in the read loops.
     */
    public companion object {
        @JvmStatic
        public fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
