/*
 * Carries out the CircleMemberDao queries on the CircleMember table through a Room database.
 * Writes go through objects built once in init, namely an insertion adapter and two shared DELETE
 * statements. Each write runs alone in its own transaction, which is committed only when the
 * statement did not throw. Reads take a pooled query, bind their arguments and copy the cursor
 * into a list or a Boolean, then close the cursor and free the query in finally. The writes return
 * nothing, so callers learn neither the new id nor how many rows were deleted.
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

@Suppress("CAST_NEVER_SUCCEEDS", "LocalVariableName", "unused")
public class CircleMemberDao_Impl(
    __db: RoomDatabase,
) : CircleMemberDao {
    private val __db: RoomDatabase

    private val __insertionAdapterOfCircleMember: EntityInsertionAdapter<CircleMember>

    private val __preparedStmtOfDelete: SharedSQLiteStatement

    private val __preparedStmtOfDeleteAllFor: SharedSQLiteStatement

    init {
        this.__db = __db
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next key: CircleMember(3,
        // 7) with id 0 gets a fresh id, while a nonzero id already in the table is skipped by OR
        // IGNORE.
        this.__insertionAdapterOfCircleMember = object : EntityInsertionAdapter<CircleMember>(__db) {
            protected override fun createQuery(): String =
                "INSERT OR IGNORE INTO `CircleMember` (`circleId`,`userId`,`id`) VALUES (?,?,nullif(?, 0))"

            protected override fun bind(statement: SupportSQLiteStatement, entity: CircleMember) {
                statement.bindLong(1, entity.circleId)
                statement.bindLong(2, entity.userId)
                statement.bindLong(3, entity.id)
            }
        }
        // Compiled DELETE for one circle/user pair, reused by delete, which must acquire, bind and
        // release it.
        this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String {
                val _query: String = "DELETE FROM circlemember WHERE circleId = ? AND userId = ?"
                return _query
            }
        }
        this.__preparedStmtOfDeleteAllFor = object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String {
                val _query: String = "DELETE FROM circlemember WHERE circleId = ?"
                return _query
            }
        }
    }

    /**
     * The passed object's id is left as it was, because the new key is neither written back nor
     * returned.
     */
    public override fun insert(circleMember: CircleMember) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfCircleMember.insert(circleMember)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Removes every row for the pair, duplicates included; a pair that is not present leaves the
     * table unchanged and raises nothing.
     */
    public override fun delete(circleId: Long, userId: Long) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDelete.acquire()
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, circleId)
        // Arguments bind in placeholder order: circleId to the first ?, userId to the second.
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId)
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            // Released in the outer finally, so the shared statement is freed even when the delete
            // throws.
            __preparedStmtOfDelete.release(_stmt)
        }
    }

    /**
     * Removes all memberships of one circle; the circle's own row lives in the circle table and is
     * not touched.
     */
    public override fun deleteAllFor(circleId: Long) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllFor.acquire()
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, circleId)
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            __preparedStmtOfDeleteAllFor.release(_stmt)
        }
    }

    /**
     * Lists the user ids in one circle in no set order; an empty circle yields an empty list, and
     * a duplicated row yields its id twice.
     */
    public override fun membersFor(circleId: Long): List<Long> {
        val _sql: String = "SELECT userId FROM circlemember WHERE circleId = ?"
        val _statement: RoomSQLiteQuery = acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, circleId)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            // getCount only sizes the list up front; moveToNext then walks every row once.
            val _result: MutableList<Long> = ArrayList<Long>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: Long
                _item = _cursor.getLong(0)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Mirror of membersFor from the user's side: the circle ids this user belongs to.
     */
    public override fun circlesFor(userId: Long): List<Long> {
        val _sql: String = "SELECT circleId FROM circlemember WHERE userId = ?"
        val _statement: RoomSQLiteQuery = acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, userId)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _result: MutableList<Long> = ArrayList<Long>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: Long
                _item = _cursor.getLong(0)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Returns every membership row with its key restored.
     */
    public override fun all(): List<CircleMember> {
        val _sql: String = "SELECT * FROM circlemember"
        val _statement: RoomSQLiteQuery = acquire(_sql, 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
            val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_cursor, "userId")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _result: MutableList<CircleMember> = ArrayList<CircleMember>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: CircleMember
                val _tmpCircleId: Long
                _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
                val _tmpUserId: Long
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId)
                _item = CircleMember(_tmpCircleId, _tmpUserId)
                // id is not a constructor parameter, so it is set after the object is built;
                // without this line every result would carry id 0.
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
     * True exactly when at least one row links the pair; EXISTS always returns a single 0 or 1, so
     * the empty-cursor branch is only a fallback.
     */
    public override fun isMember(circleId: Long, userId: Long): Boolean {
        val _sql: String =
            "SELECT EXISTS(SELECT 1 FROM circlemember WHERE circleId = ? AND userId = ?)"
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindLong(_argIndex, circleId)
        _argIndex = 2
        _statement.bindLong(_argIndex, userId)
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
     * No type converters are needed, because every column here is a plain Long.
     */
    public companion object {
        @JvmStatic
        public fun getRequiredConverters(): List<Class<*>> {
            val _result: List<Class<*>> = emptyList()
            return _result
        }
    }
}
