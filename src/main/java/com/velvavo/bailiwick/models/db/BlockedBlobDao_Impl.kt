/*
 * Keeps blocked-blob records in the blocked_blob table of a Room database and answers lookups on
 * them. insert and unblockFor reuse an insertion adapter and a shared DELETE that are built once
 * in init, and each runs its one statement in its own transaction. isBlocked and find take a
 * pooled query, read the cursor and free both in finally. BlobHash and NodeId are stored as their
 * string value and Audience as its constant name, through two private converters that must stay
 * exact inverses of each other.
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
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

@Suppress("CAST_NEVER_SUCCEEDS", "LocalVariableName", "unused")
public class BlockedBlobDao_Impl(
    __db: RoomDatabase,
) : BlockedBlobDao {
    private val __db: RoomDatabase

    /**
     * Holds the INSERT OR IGNORE text and the binding of a BlockedBlob's five fields to its
     * placeholders; insert is its only user.
     */
    private val __insertionAdapterOfBlockedBlob: EntityInsertionAdapter<BlockedBlob>

    /**
     * Compiled DELETE reused across calls; unblockFor acquires it, binds it and releases it.
     */
    private val __preparedStmtOfUnblockFor: SharedSQLiteStatement

    init {
        this.__db = __db
        this.__insertionAdapterOfBlockedBlob = object : EntityInsertionAdapter<BlockedBlob>(__db) {
            protected override fun createQuery(): String =
                "INSERT OR IGNORE INTO `blocked_blob` (`hash`,`blockedAt`,`purgeAfter`,`blockedFor`,`audience`) VALUES (?,?,?,?,?)"

            protected override fun bind(statement: SupportSQLiteStatement, entity: BlockedBlob) {
                // A hash whose value is null throws IllegalStateException here, before anything is
                // bound, because the hash column takes no NULL.
                val _tmp: String = entity.hash.value ?: run {
                    error("Cannot bind NULLABLE value 'value' of inline class 'BlobHash' to a NOT NULL column.")
                }
                statement.bindString(1, _tmp)
                statement.bindLong(2, entity.blockedAt)
                val _tmpPurgeAfter: Long? = entity.purgeAfter
                if (_tmpPurgeAfter == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmpPurgeAfter)
                }
                val _tmpBlockedFor: NodeId? = entity.blockedFor
                // blockedFor is stored as NULL both when no NodeId is set and when its value is
                // null; find reads NULL back as a null NodeId.
                val _tmpBlockedFor_1: String? = _tmpBlockedFor?.value
                if (_tmpBlockedFor_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, _tmpBlockedFor_1)
                }
                statement.bindString(5, __Audience_enumToString(entity.audience))
            }
        }
        this.__preparedStmtOfUnblockFor = object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String {
                val _query: String = "DELETE FROM blocked_blob WHERE blockedFor = ?"
                return _query
            }
        }
    }

    /**
     * Returns the new row id, or -1 when OR IGNORE skipped the row because it conflicted with an
     * existing one.
     */
    public override fun insert(blob: BlockedBlob): Long {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            val _result: Long = __insertionAdapterOfBlockedBlob.insertAndReturnId(blob)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Deletes every row blocked for the given node and returns how many were removed, 0 when none
     * matched; rows whose blockedFor is NULL never match the equality test.
     */
    public override fun unblockFor(nodeId: NodeId): Int {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUnblockFor.acquire()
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
            __preparedStmtOfUnblockFor.release(_stmt)
        }
    }

    /**
     * EXISTS always yields one row holding 0 or 1, so the result is true exactly when some row has
     * this hash; the empty-cursor branch is only a fallback.
     */
    public override fun isBlocked(hash: BlobHash): Boolean {
        val _sql: String = "SELECT EXISTS(SELECT 1 FROM blocked_blob WHERE hash = ?)"
        val _statement: RoomSQLiteQuery = acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, hash.value)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _result: Boolean
            if (_cursor.moveToFirst()) {
                val _tmp: Int = _cursor.getInt(0)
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
     * Rebuilds the row for this hash into a BlockedBlob, or returns null when there is none; only
     * the first row the cursor reports is read.
     */
    public override fun find(hash: BlobHash): BlockedBlob? {
        val _sql: String = "SELECT * FROM blocked_blob WHERE hash = ?"
        val _statement: RoomSQLiteQuery = acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, hash.value)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            // Columns are found by name, so the table's column order does not matter, but a column
            // missing from the result throws IllegalArgumentException.
            val _cursorIndexOfHash: Int = getColumnIndexOrThrow(_cursor, "hash")
            val _cursorIndexOfBlockedAt: Int = getColumnIndexOrThrow(_cursor, "blockedAt")
            val _cursorIndexOfPurgeAfter: Int = getColumnIndexOrThrow(_cursor, "purgeAfter")
            val _cursorIndexOfBlockedFor: Int = getColumnIndexOrThrow(_cursor, "blockedFor")
            val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
            val _result: BlockedBlob?
            if (_cursor.moveToFirst()) {
                val _tmpHash: BlobHash
                val _tmpHash_1: String = _cursor.getString(_cursorIndexOfHash)
                _tmpHash = BlobHash(_tmpHash_1)
                val _tmpBlockedAt: Long
                _tmpBlockedAt = _cursor.getLong(_cursorIndexOfBlockedAt)
                val _tmpPurgeAfter: Long?
                if (_cursor.isNull(_cursorIndexOfPurgeAfter)) {
                    _tmpPurgeAfter = null
                } else {
                    _tmpPurgeAfter = _cursor.getLong(_cursorIndexOfPurgeAfter)
                }
                val _tmpBlockedFor: NodeId?
                if (_cursor.isNull(_cursorIndexOfBlockedFor)) {
                    _tmpBlockedFor = null
                } else {
                    val _tmpBlockedFor_1: String = _cursor.getString(_cursorIndexOfBlockedFor)
                    _tmpBlockedFor = NodeId(_tmpBlockedFor_1)
                }
                val _tmpAudience: String
                _tmpAudience = _cursor.getString(_cursorIndexOfAudience)
                // A stored name other than CIRCLE or PUBLIC makes the whole lookup throw
                // IllegalArgumentException.
                val _tmpAudience_1: Audience = __Audience_stringToEnum(_tmpAudience)
                _result = BlockedBlob(
                    hash = _tmpHash,
                    blockedAt = _tmpBlockedAt,
                    purgeAfter = _tmpPurgeAfter,
                    blockedFor = _tmpBlockedFor,
                    audience = _tmpAudience_1,
                )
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
     * The when has no else, so a new Audience constant will not compile here until it gets a
     * branch, and __Audience_stringToEnum then needs the matching string.
     */
    private fun __Audience_enumToString(_value: Audience): String = when (_value) {
        Audience.CIRCLE -> "CIRCLE"

        Audience.PUBLIC -> "PUBLIC"
    }

    /**
     * Exact inverse of the converter above; the match is case-sensitive, so "public" throws rather
     * than mapping to PUBLIC.
     */
    private fun __Audience_stringToEnum(_value: String): Audience = when (_value) {
        "CIRCLE" -> Audience.CIRCLE

        "PUBLIC" -> Audience.PUBLIC

        else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " +
                _value)
    }

    /**
     * Reports no required converter classes, because the value classes and Audience are converted
     * inline in this class.
     */
    public companion object {
        @JvmStatic
        public fun getRequiredConverters(): List<Class<*>> {
            val _result: List<Class<*>> = emptyList()
            return _result
        }
    }
}
