/*
 * Reads and writes rows of the SQLite `tag` table for the TagDao interface through Room,
 * converting NodeId, BlobHash and Audience to and from text columns inline. Writes go through one
 * insertion adapter, one delete-by-id adapter and three reusable UPDATE/DELETE statements, each
 * run inside its own transaction. Reads borrow a pooled RoomSQLiteQuery, bind arguments, walk a
 * cursor into Tag objects, then close the cursor and release the query. markRemoved soft-removes a
 * tag by setting removedAt, and tagsForPost, tagsForPostLive, namesForPost, liveNamed, taggersFor,
 * tagStats, topTags, suggestTags and findTag skip such rows.
 */
package com.velvavo.bailiwick.models.db

import android.database.Cursor

import androidx.lifecycle.LiveData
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

import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId

import java.util.concurrent.Callable

/**
 * Implements TagDao on one RoomDatabase. Every adapter and shared statement is built once in init
 * and reused by every call, and each public method except tagsForPostLive calls
 * assertNotSuspendingTransaction before it touches the database.
 */
@Suppress("UNCHECKED_CAST")
public class TagDao_Impl(
    __db: RoomDatabase,
) : TagDao {
    /**
     * Every transaction, query and invalidation registration goes through this database, and the
     * adapters and shared statements below are bound to it at construction.
     */
    private val __db: RoomDatabase

    /**
     * Compiled INSERT used by insert(). bind() fills its twelve placeholders from a Tag in the
     * column order written in createQuery.
     */
    private val __insertionAdapterOfTag: EntityInsertionAdapter<Tag>

    /**
     * Deletes one row matched by its id column alone, so the other fields of the Tag passed to
     * delete() play no part in which row goes.
     */
    private val __deletionAdapterOfTag: EntityDeletionOrUpdateAdapter<Tag>

    /**
     * Statement behind updateHash. Each acquire() must be paired with a release() in a finally so
     * the shared statement can be handed out again to the next call.
     */
    private val __preparedStmtOfUpdateHash: SharedSQLiteStatement

    /**
     * Statement behind markRemoved. It stamps removedAt and removalBlobHash but leaves blobHash as
     * it was, so a removed row can carry both hashes at once.
     */
    private val __preparedStmtOfMarkRemoved: SharedSQLiteStatement

    /**
     * Statement behind deleteAllForPost. It matches on the post key only, so it also deletes rows
     * that were already marked removed.
     */
    private val __preparedStmtOfDeleteAllForPost: SharedSQLiteStatement
    /**
     * The database is assigned first, then each adapter and statement is created against it,
     * because all of them take it as their constructor argument.
     */
    init {
        this.__db = __db
        this.__insertionAdapterOfTag = object : EntityInsertionAdapter<Tag>(__db) {
            // nullif(?, 0) turns an id of 0 into NULL so the table assigns the id, while any other
            // id is inserted as given. OR ABORT makes a constraint clash fail the statement and
            // throw out of insert(). For example, a new Tag with id 0 gets a fresh id, which
            // insertAndReturnId then returns.
            protected override fun createQuery(): String =
                "INSERT OR ABORT INTO `tag` (`id`,`postUid`,`postAuthor`,`name`,`authorNodeId`,`timestamp`,`signature`,`circleId`,`removedAt`,`removalBlobHash`,`audience`,`blobHash`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

            // Placeholder numbers follow the column list above: 1 id, 2 postUid, 3 postAuthor, 4
            // name, 5 authorNodeId, 6 timestamp, 7 signature, 8 circleId, 9 removedAt, 10
            // removalBlobHash, 11 audience, 12 blobHash. Reordering either side without the other
            // would shift values into the wrong columns.
            protected override fun bind(statement: SupportSQLiteStatement, `value`: Tag) {
                statement.bindLong(1, value.id)
                statement.bindString(2, value.postUid)
                // Node ids are stored as their text (NodeId.value). Every query binds the same form,
                // so a row written with another encoding would never match.
                statement.bindString(3, value.postAuthor.value)
                statement.bindString(4, value.name)
                // The tagging node's id uses the same text form as postAuthor, which is the form
                // ownForCircle, ownPublic, allBy, findTag, findAny and findByAuthorAndBlob compare
                // against.
                statement.bindString(5, value.authorNodeId.value)
                // The timestamp is stored as a plain long. tagsForPost, tagsForPostLive and
                // taggersFor order by it ascending.
                statement.bindLong(6, value.timestamp)
                // The signature is stored verbatim, and none of the queries in this class filter
                // on it.
                statement.bindString(7, value.signature)
                // A null circleId is stored as SQL NULL. Such rows can never satisfy circleId = ?
                // in ownForCircle, because a comparison with NULL is never true.
                val _tmpCircleId: Long? = value.circleId
                if (_tmpCircleId == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, _tmpCircleId)
                }
                // removedAt stays NULL for a live tag. A non-null value is what the removedAt IS
                // NULL filters in the read queries exclude.
                val _tmpRemovedAt: Long? = value.removedAt
                if (_tmpRemovedAt == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindLong(9, _tmpRemovedAt)
                }
                // The removal hash is written as text only when present. findByAuthorAndBlob and
                // tagExists match a hash against this column as well as against blobHash.
                val _tmpRemovalBlobHash: BlobHash? = value.removalBlobHash
                if (_tmpRemovalBlobHash == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, _tmpRemovalBlobHash.value)
                }
                // Audience goes in as its enum name. ownPublic compares that same text to the
                // literal 'PUBLIC', and __Audience_stringToEnum reads it back.
                statement.bindString(11, __Audience_enumToString(value.audience))
                // blobHash may be absent at insert time and filled later through updateHash.
                // ownForCircle and ownPublic only return rows where it or removalBlobHash is set.
                val _tmpBlobHash: BlobHash? = value.blobHash
                if (_tmpBlobHash == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindString(12, _tmpBlobHash.value)
                }
            }
        }
        this.__deletionAdapterOfTag = object : EntityDeletionOrUpdateAdapter<Tag>(__db) {
            protected override fun createQuery(): String = "DELETE FROM `tag` WHERE `id` = ?"

            // Only the id is bound. A Tag whose id matches no row deletes nothing and raises no
            // error.
            protected override fun bind(statement: SupportSQLiteStatement, `value`: Tag) {
                statement.bindLong(1, value.id)
            }
        }
        // Overwrites the hash of one row chosen by id. Placeholder 1 is the hash and placeholder 2
        // is the id.
        this.__preparedStmtOfUpdateHash = object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String =
                "UPDATE tag SET blobHash = ? WHERE id = ?"
        }
        // Placeholders are 1 removedAt, 2 removalBlobHash and 3 id, bound in that order by
        // markRemoved.
        this.__preparedStmtOfMarkRemoved = object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String =
                "UPDATE tag SET removedAt = ?, removalBlobHash = ? WHERE id = ?"
        }
        // Placeholders are 1 for the post author's text and 2 for the post uid.
        this.__preparedStmtOfDeleteAllForPost = object : SharedSQLiteStatement(__db) {
            public override fun createQuery(): String =
                "DELETE FROM tag WHERE postAuthor = ? AND postUid = ?"
        }
    }

    /**
     * Inserts one tag in its own transaction and returns the id that insertAndReturnId reports for
     * the new row. The id field of the passed Tag object is not updated here.
     */
    public override fun insert(tag: Tag): Long {
        // This is Room's guard against blocking database access from inside a suspending
        // transaction. It throws instead of running the statement.
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally rolls the transaction back, so no partial row is left.
            val _result: Long = __insertionAdapterOfTag.insertAndReturnId(tag)
            __db.setTransactionSuccessful()
            return _result
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Deletes by id inside a transaction. The deleted-row count that handle returns is discarded,
     * so callers cannot tell whether anything was removed.
     */
    public override fun delete(tag: Tag) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __deletionAdapterOfTag.handle(tag)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    /**
     * Replaces blobHash for one row and leaves every other column alone, including removedAt and
     * removalBlobHash. An unknown id changes zero rows without error.
     */
    public override fun updateHash(id: Long, hash: BlobHash) {
        __db.assertNotSuspendingTransaction()
        // The statement is acquired and bound before the transaction starts. The outer finally
        // releases it even when execution or the transaction throws.
        val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateHash.acquire()
        var _argIndex: Int = 1
        _stmt.bindString(_argIndex, hash.value)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        try {
            __db.beginTransaction()
            try {
                // executeUpdateDelete returns the number of changed rows, which is ignored here.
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
     * Soft-removes one tag. The row stays in the table with removedAt = at and an optional removal
     * hash, so it drops out of the filtered reads but is still returned by findAny, allForPost,
     * allBy, allOnPostsBy and the blob lookups. Calling it again overwrites both values.
     */
    public override fun markRemoved(
        id: Long,
        at: Long,
        removalHash: BlobHash?,
    ) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfMarkRemoved.acquire()
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, at)
        _argIndex = 2
        // A null removalHash writes NULL, which also clears any removal hash stored by an earlier
        // call.
        if (removalHash == null) {
            _stmt.bindNull(_argIndex)
        } else {
            _stmt.bindString(_argIndex, removalHash.value)
        }
        _argIndex = 3
        _stmt.bindLong(_argIndex, id)
        // Uses the same acquire, transaction and release nesting as updateHash, so the statement
        // is returned whatever happens inside.
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            __preparedStmtOfMarkRemoved.release(_stmt)
        }
    }

    /**
     * Hard-deletes every tag row for one post, whether live or soft-removed. A post with no tags
     * deletes zero rows.
     */
    public override fun deleteAllForPost(postAuthor: NodeId, postUid: String) {
        __db.assertNotSuspendingTransaction()
        val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllForPost.acquire()
        var _argIndex: Int = 1
        // Placeholder 1 is the post author and placeholder 2 the post uid, in the order of the
        // WHERE clause.
        _stmt.bindString(_argIndex, postAuthor.value)
        _argIndex = 2
        _stmt.bindString(_argIndex, postUid)
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            __preparedStmtOfDeleteAllForPost.release(_stmt)
        }
    }

    /**
     * Returns the live tags on one post, oldest timestamp first, as Tag objects with their ids
     * filled in.
     */
    public override fun tagsForPost(postAuthor: NodeId, postUid: String): List<Tag> {
        // Rows with equal timestamps come back in whatever order SQLite produces, because
        // timestamp is the only sort key.
        val _sql: String =
                "SELECT * FROM tag WHERE postAuthor = ? AND postUid = ? AND removedAt IS NULL ORDER BY timestamp ASC"
        // acquire borrows a query object sized for two arguments from Room's pool. The release in
        // the finally hands it back.
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, postAuthor.value)
        _argIndex = 2
        _statement.bindString(_argIndex, postUid)
        __db.assertNotSuspendingTransaction()
        // Passing false reads the cursor directly without copying it first. Passing null means no
        // cancellation signal.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            // Column positions are resolved by name once, before the row loop, because SELECT *
            // leaves their order to the table definition. A missing column makes
            // getColumnIndexOrThrow throw.
            val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
            val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
            val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
            val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
            val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
            val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
            val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
            val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
            val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            // The list is presized to the row count. A post without live tags yields an empty
            // list, never null.
            val _result: MutableList<Tag> = ArrayList<Tag>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: Tag
                val _tmpPostUid: String
                // postUid, name, signature and the node id columns are read without a null check.
                // These columns are expected to hold non-NULL text, because the matching Tag
                // fields are non-null.
                _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
                val _tmpPostAuthor: NodeId
                val _tmp: String
                _tmp = _cursor.getString(_cursorIndexOfPostAuthor)
                // Stored text is wrapped back into NodeId. It round-trips with the NodeId.value text
                // bound on insert and in every WHERE clause.
                _tmpPostAuthor = NodeId(_tmp)
                val _tmpName: String
                _tmpName = _cursor.getString(_cursorIndexOfName)
                val _tmpAuthorNodeId: NodeId
                val _tmp_1: String
                _tmp_1 = _cursor.getString(_cursorIndexOfAuthorNodeId)
                // The tagging node's id text is wrapped into NodeId the same way as postAuthor.
                _tmpAuthorNodeId = NodeId(_tmp_1)
                val _tmpTimestamp: Long
                // The timestamp is read back as the long that insert bound.
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                val _tmpSignature: String
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
                // Nullable columns are tested with isNull first, so an absent hash becomes null
                // rather than a BlobHash built from a NULL read.
                val _tmpBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfBlobHash)) {
                    _tmpBlobHash = null
                } else {
                    val _tmp_2: String
                    _tmp_2 = _cursor.getString(_cursorIndexOfBlobHash)
                    _tmpBlobHash = BlobHash(_tmp_2)
                }
                // The isNull test keeps a missing circle as null rather than relying on what
                // getLong returns for NULL.
                val _tmpCircleId: Long?
                if (_cursor.isNull(_cursorIndexOfCircleId)) {
                    _tmpCircleId = null
                } else {
                    _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
                }
                // This is always null in this list, because the query keeps only rows with
                // removedAt IS NULL.
                val _tmpRemovedAt: Long?
                if (_cursor.isNull(_cursorIndexOfRemovedAt)) {
                    _tmpRemovedAt = null
                } else {
                    _tmpRemovedAt = _cursor.getLong(_cursorIndexOfRemovedAt)
                }
                // A removal hash can still be present on a live row if one was stored at insert
                // time, so it is read like any other nullable hash.
                val _tmpRemovalBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfRemovalBlobHash)) {
                    _tmpRemovalBlobHash = null
                } else {
                    val _tmp_3: String
                    _tmp_3 = _cursor.getString(_cursorIndexOfRemovalBlobHash)
                    _tmpRemovalBlobHash = BlobHash(_tmp_3)
                }
                // Audience text is mapped back through __Audience_stringToEnum. Any text other
                // than CIRCLE or PUBLIC throws, and the finally still closes the cursor and
                // releases the query.
                val _tmpAudience: Audience
                val _tmp_4: String
                _tmp_4 = _cursor.getString(_cursorIndexOfAudience)
                _tmpAudience = __Audience_stringToEnum(_tmp_4)
                // Tag's constructor takes blobHash before circleId, unlike the insert column
                // order, and has no id parameter. The id is set on the finished object instead.
                _item = Tag(_tmpPostUid,_tmpPostAuthor,_tmpName,_tmpAuthorNodeId,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
                // The id comes from the row, so a later delete(), updateHash or markRemoved can
                // target exactly this row.
                _item.id = _cursor.getLong(_cursorIndexOfId)
                _result.add(_item)
            }
            return _result
        } finally {
            // The cursor is closed first and then the pooled query is released, on success and on
            // exceptions alike.
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Runs the same live-tag query as tagsForPost, but wrapped in LiveData that reruns it when
     * Room invalidates the tag table. Arguments are bound once here, so the LiveData always tracks
     * the post it was created for.
     */
    public override fun tagsForPostLive(postAuthor: NodeId, postUid: String): LiveData<List<Tag>> {
        val _sql: String =
                "SELECT * FROM tag WHERE postAuthor = ? AND postUid = ? AND removedAt IS NULL ORDER BY timestamp ASC"
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, postAuthor.value)
        _argIndex = 2
        _statement.bindString(_argIndex, postUid)
        // The tag table is the only one observed, so any write to it, even for another post,
        // triggers a rerun. Passing false means the query is not run inside a transaction.
        return __db.invalidationTracker.createLiveData(arrayOf("tag"), false,
                object : Callable<List<Tag>?> {
            // The query is rerun on every invalidation, so it is released only once this callable is collected.
            protected fun finalize() {
                _statement.release()
            }

            // Each run opens and closes its own cursor but reuses the one bound statement, and it
            // returns a new list every time.
            public override fun call(): List<Tag>? {
                // Unlike the blocking methods, this path does not call
                // assertNotSuspendingTransaction before querying.
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
                    val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor,
                            "postAuthor")
                    val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
                    val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor,
                            "authorNodeId")
                    val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
                    val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
                    val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
                    val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
                    val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
                    val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor,
                            "removalBlobHash")
                    val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
                    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
                    // The list is built from scratch on every invalidation, so earlier lists are
                    // never changed by later runs.
                    val _result: MutableList<Tag> = ArrayList<Tag>(_cursor.getCount())
                    while (_cursor.moveToNext()) {
                        val _item: Tag
                        val _tmpPostUid: String
                        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
                        val _tmpPostAuthor: NodeId
                        val _tmp: String
                        _tmp = _cursor.getString(_cursorIndexOfPostAuthor)
                        _tmpPostAuthor = NodeId(_tmp)
                        val _tmpName: String
                        _tmpName = _cursor.getString(_cursorIndexOfName)
                        val _tmpAuthorNodeId: NodeId
                        val _tmp_1: String
                        _tmp_1 = _cursor.getString(_cursorIndexOfAuthorNodeId)
                        _tmpAuthorNodeId = NodeId(_tmp_1)
                        val _tmpTimestamp: Long
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                        val _tmpSignature: String
                        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
                        val _tmpBlobHash: BlobHash?
                        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
                            _tmpBlobHash = null
                        } else {
                            val _tmp_2: String
                            _tmp_2 = _cursor.getString(_cursorIndexOfBlobHash)
                            _tmpBlobHash = BlobHash(_tmp_2)
                        }
                        val _tmpCircleId: Long?
                        if (_cursor.isNull(_cursorIndexOfCircleId)) {
                            _tmpCircleId = null
                        } else {
                            _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
                        }
                        val _tmpRemovedAt: Long?
                        if (_cursor.isNull(_cursorIndexOfRemovedAt)) {
                            _tmpRemovedAt = null
                        } else {
                            _tmpRemovedAt = _cursor.getLong(_cursorIndexOfRemovedAt)
                        }
                        val _tmpRemovalBlobHash: BlobHash?
                        if (_cursor.isNull(_cursorIndexOfRemovalBlobHash)) {
                            _tmpRemovalBlobHash = null
                        } else {
                            val _tmp_3: String
                            _tmp_3 = _cursor.getString(_cursorIndexOfRemovalBlobHash)
                            _tmpRemovalBlobHash = BlobHash(_tmp_3)
                        }
                        val _tmpAudience: Audience
                        val _tmp_4: String
                        _tmp_4 = _cursor.getString(_cursorIndexOfAudience)
                        _tmpAudience = __Audience_stringToEnum(_tmp_4)
                        _item = Tag(_tmpPostUid,_tmpPostAuthor,_tmpName,_tmpAuthorNodeId,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
                        // The id is restored from the row, as in tagsForPost.
                        _item.id = _cursor.getLong(_cursorIndexOfId)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    // Closing just the cursor keeps the bound statement usable by later runs of
                    // call().
                    _cursor.close()
                }
            }
        })
    }

    /**
     * Returns each distinct live tag name on one post, sorted by name. Several authors applying
     * the same name produce a single entry.
     */
    public override fun namesForPost(postAuthor: NodeId, postUid: String): List<String> {
        val _sql: String =
                "SELECT DISTINCT name FROM tag WHERE postAuthor = ? AND postUid = ? AND removedAt IS NULL ORDER BY name ASC"
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, postAuthor.value)
        _argIndex = 2
        _statement.bindString(_argIndex, postUid)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: String
                // Index 0 is the only selected column, so no lookup by name is needed.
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
     * Loads every live row whose name is one of names, across all posts, in no stated order. The
     * SQL is assembled per call because the number of placeholders depends on the list size.
     */
    public override fun liveNamed(names: List<String>): List<Tag> {
        val _stringBuilder: StringBuilder = newStringBuilder()
        _stringBuilder.append("SELECT * FROM tag WHERE name IN (")
        val _inputSize: Int = names.size
        // For names = ["a", "b"] the text becomes SELECT * FROM tag WHERE name IN (?,?) AND
        // removedAt IS NULL, with two arguments.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(") AND removedAt IS NULL")
        val _sql: String = _stringBuilder.toString()
        // No fixed arguments come before the list, so the count is just its size.
        val _argCount: Int = 0 + _inputSize
        val _statement: RoomSQLiteQuery = acquire(_sql, _argCount)
        var _argIndex: Int = 1
        // Names are bound in list order starting at 1. A duplicate name is bound twice but still
        // matches each row only once.
        for (_item: String in names) {
            _statement.bindString(_argIndex, _item)
            _argIndex++
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
            val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
            val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
            val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
            val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
            val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
            val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
            val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
            val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            // Presized to the row count. Tags from different posts with the same name all appear
            // here.
            val _result: MutableList<Tag> = ArrayList<Tag>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                // _item_1 holds the row's Tag because _item was already used as the loop variable
                // over names above.
                val _item_1: Tag
                val _tmpPostUid: String
                _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
                val _tmpPostAuthor: NodeId
                val _tmp: String
                _tmp = _cursor.getString(_cursorIndexOfPostAuthor)
                _tmpPostAuthor = NodeId(_tmp)
                val _tmpName: String
                _tmpName = _cursor.getString(_cursorIndexOfName)
                val _tmpAuthorNodeId: NodeId
                val _tmp_1: String
                _tmp_1 = _cursor.getString(_cursorIndexOfAuthorNodeId)
                _tmpAuthorNodeId = NodeId(_tmp_1)
                val _tmpTimestamp: Long
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                val _tmpSignature: String
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
                val _tmpBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfBlobHash)) {
                    _tmpBlobHash = null
                } else {
                    val _tmp_2: String
                    _tmp_2 = _cursor.getString(_cursorIndexOfBlobHash)
                    _tmpBlobHash = BlobHash(_tmp_2)
                }
                val _tmpCircleId: Long?
                if (_cursor.isNull(_cursorIndexOfCircleId)) {
                    _tmpCircleId = null
                } else {
                    _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
                }
                val _tmpRemovedAt: Long?
                if (_cursor.isNull(_cursorIndexOfRemovedAt)) {
                    _tmpRemovedAt = null
                } else {
                    _tmpRemovedAt = _cursor.getLong(_cursorIndexOfRemovedAt)
                }
                val _tmpRemovalBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfRemovalBlobHash)) {
                    _tmpRemovalBlobHash = null
                } else {
                    val _tmp_3: String
                    _tmp_3 = _cursor.getString(_cursorIndexOfRemovalBlobHash)
                    _tmpRemovalBlobHash = BlobHash(_tmp_3)
                }
                val _tmpAudience: Audience
                val _tmp_4: String
                _tmp_4 = _cursor.getString(_cursorIndexOfAudience)
                _tmpAudience = __Audience_stringToEnum(_tmp_4)
                _item_1 = Tag(_tmpPostUid,_tmpPostAuthor,_tmpName,_tmpAuthorNodeId,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
                // The id is copied from the row so the result can be passed straight to the write
                // methods.
                _item_1.id = _cursor.getLong(_cursorIndexOfId)
                _result.add(_item_1)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Lists the node ids that applied one live name to one post, earliest first. There is no
     * DISTINCT, so a node with two live rows for that name appears twice.
     */
    public override fun taggersFor(
        postAuthor: NodeId,
        postUid: String,
        name: String,
    ): List<NodeId> {
        val _sql: String =
                "SELECT authorNodeId FROM tag WHERE postAuthor = ? AND postUid = ? AND name = ? AND removedAt IS NULL ORDER BY timestamp ASC"
        val _statement: RoomSQLiteQuery = acquire(_sql, 3)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, postAuthor.value)
        _argIndex = 2
        _statement.bindString(_argIndex, postUid)
        _argIndex = 3
        _statement.bindString(_argIndex, name)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            // Presized to the row count. A name nobody applied gives an empty list.
            val _result: MutableList<NodeId> = ArrayList<NodeId>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: NodeId
                val _tmp: String
                // Column 0 is authorNodeId, the only selected column, and it is wrapped back into
                // NodeId.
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

    /**
     * Counts, for each live name, how many different posts carry it, highest count first. The post
     * key is postAuthor || ':' || postUid. If two authors tag post p1 of author A with x, both
     * rows give the single key A:p1, and one more row on (A, p2) brings x to 2.
     */
    public override fun tagStats(): List<TagStats> {
        val _sql: String =
                "SELECT name, COUNT(DISTINCT postAuthor || ':' || postUid) as postCount FROM tag WHERE removedAt IS NULL GROUP BY name ORDER BY postCount DESC"
        val _statement: RoomSQLiteQuery = acquire(_sql, 0)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            // Positions are fixed because the SELECT lists name first and postCount second.
            val _cursorIndexOfName: Int = 0
            val _cursorIndexOfPostCount: Int = 1
            val _result: MutableList<TagStats> = ArrayList<TagStats>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: TagStats
                val _tmpName: String
                _tmpName = _cursor.getString(_cursorIndexOfName)
                val _tmpPostCount: Int
                // The COUNT result is read as an Int.
                _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount)
                _item = TagStats(_tmpName,_tmpPostCount)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Uses the same ranking as tagStats, cut to limit rows. SQLite treats a negative LIMIT as no
     * limit, and a limit of 0 returns an empty list.
     */
    public override fun topTags(limit: Int): List<TagStats> {
        val _sql: String =
                "SELECT name, COUNT(DISTINCT postAuthor || ':' || postUid) as postCount FROM tag WHERE removedAt IS NULL GROUP BY name ORDER BY postCount DESC LIMIT ?"
        val _statement: RoomSQLiteQuery = acquire(_sql, 1)
        var _argIndex: Int = 1
        // The Int limit is widened to a long for binding.
        _statement.bindLong(_argIndex, limit.toLong())
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfName: Int = 0
            val _cursorIndexOfPostCount: Int = 1
            val _result: MutableList<TagStats> = ArrayList<TagStats>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: TagStats
                val _tmpName: String
                _tmpName = _cursor.getString(_cursorIndexOfName)
                val _tmpPostCount: Int
                _tmpPostCount = _cursor.getInt(_cursorIndexOfPostCount)
                // Each entry pairs a name with its distinct-post count, as in tagStats.
                _item = TagStats(_tmpName,_tmpPostCount)
                _result.add(_item)
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * Suggests distinct live names that start with prefix, alphabetically, at most limit of them.
     * The prefix goes into a LIKE pattern, so % or _ inside it act as wildcards. SQLite's LIKE
     * ignores ASCII case by default, so prefix "ca" matches both "cat" and "Cake".
     */
    public override fun suggestTags(prefix: String, limit: Int): List<String> {
        val _sql: String =
                "SELECT DISTINCT name FROM tag WHERE name LIKE ? || '%' AND removedAt IS NULL ORDER BY name ASC LIMIT ?"
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, prefix)
        _argIndex = 2
        // The limit goes in the second placeholder, after the pattern.
        _statement.bindLong(_argIndex, limit.toLong())
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: String
                // Column 0 is the only selected column, the name.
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
     * Returns one live tag matching the post, the tagger and the name, or null. LIMIT 1 has no
     * ORDER BY, so when several live rows match, which one comes back is not fixed.
     */
    public override fun findTag(
        postAuthor: NodeId,
        postUid: String,
        nodeId: NodeId,
        name: String,
    ): Tag? {
        val _sql: String =
                "SELECT * FROM tag WHERE postAuthor = ? AND postUid = ? AND authorNodeId = ? AND name = ? AND removedAt IS NULL LIMIT 1"
        val _statement: RoomSQLiteQuery = acquire(_sql, 4)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, postAuthor.value)
        _argIndex = 2
        _statement.bindString(_argIndex, postUid)
        _argIndex = 3
        _statement.bindString(_argIndex, nodeId.value)
        _argIndex = 4
        // The four placeholders follow the WHERE clause: post author, post uid, tagger, name.
        _statement.bindString(_argIndex, name)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
            val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
            val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
            val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
            val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
            val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
            val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
            val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
            val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _result: Tag?
            if (_cursor.moveToFirst()) {
                val _tmpPostUid: String
                _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
                val _tmpPostAuthor: NodeId
                val _tmp: String
                _tmp = _cursor.getString(_cursorIndexOfPostAuthor)
                _tmpPostAuthor = NodeId(_tmp)
                val _tmpName: String
                _tmpName = _cursor.getString(_cursorIndexOfName)
                val _tmpAuthorNodeId: NodeId
                val _tmp_1: String
                _tmp_1 = _cursor.getString(_cursorIndexOfAuthorNodeId)
                _tmpAuthorNodeId = NodeId(_tmp_1)
                val _tmpTimestamp: Long
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                val _tmpSignature: String
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
                val _tmpBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfBlobHash)) {
                    _tmpBlobHash = null
                } else {
                    val _tmp_2: String
                    _tmp_2 = _cursor.getString(_cursorIndexOfBlobHash)
                    _tmpBlobHash = BlobHash(_tmp_2)
                }
                val _tmpCircleId: Long?
                if (_cursor.isNull(_cursorIndexOfCircleId)) {
                    _tmpCircleId = null
                } else {
                    _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
                }
                val _tmpRemovedAt: Long?
                if (_cursor.isNull(_cursorIndexOfRemovedAt)) {
                    _tmpRemovedAt = null
                } else {
                    _tmpRemovedAt = _cursor.getLong(_cursorIndexOfRemovedAt)
                }
                val _tmpRemovalBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfRemovalBlobHash)) {
                    _tmpRemovalBlobHash = null
                } else {
                    val _tmp_3: String
                    _tmp_3 = _cursor.getString(_cursorIndexOfRemovalBlobHash)
                    _tmpRemovalBlobHash = BlobHash(_tmp_3)
                }
                val _tmpAudience: Audience
                val _tmp_4: String
                _tmp_4 = _cursor.getString(_cursorIndexOfAudience)
                _tmpAudience = __Audience_stringToEnum(_tmp_4)
                _result = Tag(_tmpPostUid,_tmpPostAuthor,_tmpName,_tmpAuthorNodeId,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
                // The id is set after construction, as in the list queries.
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
     * Performs the same lookup as findTag but without the removedAt filter, so a soft-removed tag
     * is returned too.
     */
    public override fun findAny(
        postAuthor: NodeId,
        postUid: String,
        nodeId: NodeId,
        name: String,
    ): Tag? {
        val _sql: String =
                "SELECT * FROM tag WHERE postAuthor = ? AND postUid = ? AND authorNodeId = ? AND name = ? LIMIT 1"
        val _statement: RoomSQLiteQuery = acquire(_sql, 4)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, postAuthor.value)
        _argIndex = 2
        _statement.bindString(_argIndex, postUid)
        _argIndex = 3
        _statement.bindString(_argIndex, nodeId.value)
        _argIndex = 4
        _statement.bindString(_argIndex, name)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
            val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
            val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
            val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
            val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
            val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
            val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
            val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
            val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            // Any rows past the first are ignored.
            val _result: Tag?
            if (_cursor.moveToFirst()) {
                val _tmpPostUid: String
                _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
                val _tmpPostAuthor: NodeId
                val _tmp: String
                _tmp = _cursor.getString(_cursorIndexOfPostAuthor)
                _tmpPostAuthor = NodeId(_tmp)
                val _tmpName: String
                _tmpName = _cursor.getString(_cursorIndexOfName)
                val _tmpAuthorNodeId: NodeId
                val _tmp_1: String
                _tmp_1 = _cursor.getString(_cursorIndexOfAuthorNodeId)
                _tmpAuthorNodeId = NodeId(_tmp_1)
                val _tmpTimestamp: Long
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                val _tmpSignature: String
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
                val _tmpBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfBlobHash)) {
                    _tmpBlobHash = null
                } else {
                    val _tmp_2: String
                    _tmp_2 = _cursor.getString(_cursorIndexOfBlobHash)
                    _tmpBlobHash = BlobHash(_tmp_2)
                }
                val _tmpCircleId: Long?
                if (_cursor.isNull(_cursorIndexOfCircleId)) {
                    _tmpCircleId = null
                } else {
                    _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
                }
                val _tmpRemovedAt: Long?
                if (_cursor.isNull(_cursorIndexOfRemovedAt)) {
                    _tmpRemovedAt = null
                } else {
                    // removedAt is non-null here when the match was soft-removed. This is the
                    // difference callers see compared with findTag.
                    _tmpRemovedAt = _cursor.getLong(_cursorIndexOfRemovedAt)
                }
                val _tmpRemovalBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfRemovalBlobHash)) {
                    _tmpRemovalBlobHash = null
                } else {
                    val _tmp_3: String
                    _tmp_3 = _cursor.getString(_cursorIndexOfRemovalBlobHash)
                    _tmpRemovalBlobHash = BlobHash(_tmp_3)
                }
                val _tmpAudience: Audience
                val _tmp_4: String
                _tmp_4 = _cursor.getString(_cursorIndexOfAudience)
                _tmpAudience = __Audience_stringToEnum(_tmp_4)
                _result = Tag(_tmpPostUid,_tmpPostAuthor,_tmpName,_tmpAuthorNodeId,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
     * Returns the tags a node authored in one circle that have a blob hash or a removal hash,
     * removed rows included, in no stated order. Rows whose circleId is NULL are never returned,
     * and rows with neither hash are skipped until updateHash or markRemoved sets one.
     */
    public override fun ownForCircle(nodeId: NodeId, circleId: Long): List<Tag> {
        val _sql: String =
                "SELECT * FROM tag WHERE authorNodeId = ? AND circleId = ? AND (blobHash IS NOT NULL OR removalBlobHash IS NOT NULL)"
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, nodeId.value)
        _argIndex = 2
        // The circle id is bound as a long to match the integer column.
        _statement.bindLong(_argIndex, circleId)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
            val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
            val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
            val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
            val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
            val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
            val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
            val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
            val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _result: MutableList<Tag> = ArrayList<Tag>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: Tag
                val _tmpPostUid: String
                _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
                val _tmpPostAuthor: NodeId
                val _tmp: String
                _tmp = _cursor.getString(_cursorIndexOfPostAuthor)
                _tmpPostAuthor = NodeId(_tmp)
                val _tmpName: String
                _tmpName = _cursor.getString(_cursorIndexOfName)
                val _tmpAuthorNodeId: NodeId
                val _tmp_1: String
                _tmp_1 = _cursor.getString(_cursorIndexOfAuthorNodeId)
                _tmpAuthorNodeId = NodeId(_tmp_1)
                val _tmpTimestamp: Long
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                val _tmpSignature: String
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
                val _tmpBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfBlobHash)) {
                    _tmpBlobHash = null
                } else {
                    val _tmp_2: String
                    _tmp_2 = _cursor.getString(_cursorIndexOfBlobHash)
                    _tmpBlobHash = BlobHash(_tmp_2)
                }
                val _tmpCircleId: Long?
                if (_cursor.isNull(_cursorIndexOfCircleId)) {
                    _tmpCircleId = null
                } else {
                    // The circleId read back always equals the argument here, because the WHERE
                    // clause requires it.
                    _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
                }
                val _tmpRemovedAt: Long?
                if (_cursor.isNull(_cursorIndexOfRemovedAt)) {
                    _tmpRemovedAt = null
                } else {
                    _tmpRemovedAt = _cursor.getLong(_cursorIndexOfRemovedAt)
                }
                val _tmpRemovalBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfRemovalBlobHash)) {
                    _tmpRemovalBlobHash = null
                } else {
                    val _tmp_3: String
                    _tmp_3 = _cursor.getString(_cursorIndexOfRemovalBlobHash)
                    _tmpRemovalBlobHash = BlobHash(_tmp_3)
                }
                val _tmpAudience: Audience
                val _tmp_4: String
                _tmp_4 = _cursor.getString(_cursorIndexOfAudience)
                _tmpAudience = __Audience_stringToEnum(_tmp_4)
                _item = Tag(_tmpPostUid,_tmpPostAuthor,_tmpName,_tmpAuthorNodeId,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
     * Returns the tags a node authored with PUBLIC audience that have either hash, removed rows
     * included.
     */
    public override fun ownPublic(nodeId: NodeId): List<Tag> {
        val _sql: String =
                "SELECT * FROM tag WHERE authorNodeId = ? AND audience = 'PUBLIC' AND (blobHash IS NOT NULL OR removalBlobHash IS NOT NULL)"
        val _statement: RoomSQLiteQuery = acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, nodeId.value)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
            val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
            val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
            val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
            val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
            val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
            val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
            val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
            val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _result: MutableList<Tag> = ArrayList<Tag>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: Tag
                val _tmpPostUid: String
                _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
                val _tmpPostAuthor: NodeId
                val _tmp: String
                _tmp = _cursor.getString(_cursorIndexOfPostAuthor)
                _tmpPostAuthor = NodeId(_tmp)
                val _tmpName: String
                _tmpName = _cursor.getString(_cursorIndexOfName)
                val _tmpAuthorNodeId: NodeId
                val _tmp_1: String
                _tmp_1 = _cursor.getString(_cursorIndexOfAuthorNodeId)
                _tmpAuthorNodeId = NodeId(_tmp_1)
                val _tmpTimestamp: Long
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                val _tmpSignature: String
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
                val _tmpBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfBlobHash)) {
                    _tmpBlobHash = null
                } else {
                    val _tmp_2: String
                    _tmp_2 = _cursor.getString(_cursorIndexOfBlobHash)
                    _tmpBlobHash = BlobHash(_tmp_2)
                }
                val _tmpCircleId: Long?
                if (_cursor.isNull(_cursorIndexOfCircleId)) {
                    _tmpCircleId = null
                } else {
                    _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
                }
                val _tmpRemovedAt: Long?
                if (_cursor.isNull(_cursorIndexOfRemovedAt)) {
                    _tmpRemovedAt = null
                } else {
                    _tmpRemovedAt = _cursor.getLong(_cursorIndexOfRemovedAt)
                }
                val _tmpRemovalBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfRemovalBlobHash)) {
                    _tmpRemovalBlobHash = null
                } else {
                    val _tmp_3: String
                    _tmp_3 = _cursor.getString(_cursorIndexOfRemovalBlobHash)
                    _tmpRemovalBlobHash = BlobHash(_tmp_3)
                }
                val _tmpAudience: Audience
                val _tmp_4: String
                _tmp_4 = _cursor.getString(_cursorIndexOfAudience)
                // This is always Audience.PUBLIC in this result, given the WHERE clause.
                _tmpAudience = __Audience_stringToEnum(_tmp_4)
                _item = Tag(_tmpPostUid,_tmpPostAuthor,_tmpName,_tmpAuthorNodeId,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
     * Finds one tag by its author where hash equals either blobHash or removalBlobHash, whether or
     * not the tag was removed. Only the first match is returned.
     */
    public override fun findByAuthorAndBlob(author: NodeId, hash: BlobHash): Tag? {
        val _sql: String =
                "SELECT * FROM tag WHERE authorNodeId = ? AND (blobHash = ? OR removalBlobHash = ?) LIMIT 1"
        val _statement: RoomSQLiteQuery = acquire(_sql, 3)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, author.value)
        _argIndex = 2
        // The same hash fills both placeholders, one for each column compared.
        _statement.bindString(_argIndex, hash.value)
        _argIndex = 3
        _statement.bindString(_argIndex, hash.value)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
            val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
            val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
            val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
            val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
            val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
            val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
            val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
            val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _result: Tag?
            if (_cursor.moveToFirst()) {
                val _tmpPostUid: String
                _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
                val _tmpPostAuthor: NodeId
                val _tmp: String
                _tmp = _cursor.getString(_cursorIndexOfPostAuthor)
                _tmpPostAuthor = NodeId(_tmp)
                val _tmpName: String
                _tmpName = _cursor.getString(_cursorIndexOfName)
                val _tmpAuthorNodeId: NodeId
                val _tmp_1: String
                _tmp_1 = _cursor.getString(_cursorIndexOfAuthorNodeId)
                _tmpAuthorNodeId = NodeId(_tmp_1)
                val _tmpTimestamp: Long
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                val _tmpSignature: String
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
                val _tmpBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfBlobHash)) {
                    _tmpBlobHash = null
                } else {
                    val _tmp_2: String
                    _tmp_2 = _cursor.getString(_cursorIndexOfBlobHash)
                    _tmpBlobHash = BlobHash(_tmp_2)
                }
                val _tmpCircleId: Long?
                if (_cursor.isNull(_cursorIndexOfCircleId)) {
                    _tmpCircleId = null
                } else {
                    _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
                }
                val _tmpRemovedAt: Long?
                if (_cursor.isNull(_cursorIndexOfRemovedAt)) {
                    _tmpRemovedAt = null
                } else {
                    _tmpRemovedAt = _cursor.getLong(_cursorIndexOfRemovedAt)
                }
                val _tmpRemovalBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfRemovalBlobHash)) {
                    _tmpRemovalBlobHash = null
                } else {
                    val _tmp_3: String
                    _tmp_3 = _cursor.getString(_cursorIndexOfRemovalBlobHash)
                    _tmpRemovalBlobHash = BlobHash(_tmp_3)
                }
                val _tmpAudience: Audience
                val _tmp_4: String
                _tmp_4 = _cursor.getString(_cursorIndexOfAudience)
                _tmpAudience = __Audience_stringToEnum(_tmp_4)
                _result = Tag(_tmpPostUid,_tmpPostAuthor,_tmpName,_tmpAuthorNodeId,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
                // The id is restored so the found row can be updated or deleted by id.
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
     * Returns true when any row, from any author and live or removed, has hash as its blob hash or
     * its removal hash.
     */
    public override fun tagExists(hash: BlobHash): Boolean {
        val _sql: String =
                "SELECT EXISTS(SELECT 1 FROM tag WHERE blobHash = ? OR removalBlobHash = ?)"
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, hash.value)
        _argIndex = 2
        _statement.bindString(_argIndex, hash.value)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _result: Boolean
            // EXISTS yields one row holding 0 or 1. The result is true only for a nonzero value,
            // and false if no row came back.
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
     * Returns every row for one post, soft-removed ones included, in no stated order. Unlike
     * tagsForPost, this method does not hide removed rows.
     */
    public override fun allForPost(postAuthor: NodeId, postUid: String): List<Tag> {
        val _sql: String = "SELECT * FROM tag WHERE postAuthor = ? AND postUid = ?"
        val _statement: RoomSQLiteQuery = acquire(_sql, 2)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, postAuthor.value)
        _argIndex = 2
        _statement.bindString(_argIndex, postUid)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
            val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
            val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
            val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
            val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
            val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
            val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
            val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
            val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _result: MutableList<Tag> = ArrayList<Tag>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: Tag
                val _tmpPostUid: String
                _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
                val _tmpPostAuthor: NodeId
                val _tmp: String
                _tmp = _cursor.getString(_cursorIndexOfPostAuthor)
                _tmpPostAuthor = NodeId(_tmp)
                val _tmpName: String
                _tmpName = _cursor.getString(_cursorIndexOfName)
                val _tmpAuthorNodeId: NodeId
                val _tmp_1: String
                _tmp_1 = _cursor.getString(_cursorIndexOfAuthorNodeId)
                _tmpAuthorNodeId = NodeId(_tmp_1)
                val _tmpTimestamp: Long
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                val _tmpSignature: String
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
                val _tmpBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfBlobHash)) {
                    _tmpBlobHash = null
                } else {
                    val _tmp_2: String
                    _tmp_2 = _cursor.getString(_cursorIndexOfBlobHash)
                    _tmpBlobHash = BlobHash(_tmp_2)
                }
                val _tmpCircleId: Long?
                if (_cursor.isNull(_cursorIndexOfCircleId)) {
                    _tmpCircleId = null
                } else {
                    _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
                }
                val _tmpRemovedAt: Long?
                if (_cursor.isNull(_cursorIndexOfRemovedAt)) {
                    _tmpRemovedAt = null
                } else {
                    // removedAt is read as stored, so a removed tag keeps its removal time in this
                    // result.
                    _tmpRemovedAt = _cursor.getLong(_cursorIndexOfRemovedAt)
                }
                val _tmpRemovalBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfRemovalBlobHash)) {
                    _tmpRemovalBlobHash = null
                } else {
                    val _tmp_3: String
                    _tmp_3 = _cursor.getString(_cursorIndexOfRemovalBlobHash)
                    _tmpRemovalBlobHash = BlobHash(_tmp_3)
                }
                val _tmpAudience: Audience
                val _tmp_4: String
                _tmp_4 = _cursor.getString(_cursorIndexOfAudience)
                _tmpAudience = __Audience_stringToEnum(_tmp_4)
                _item = Tag(_tmpPostUid,_tmpPostAuthor,_tmpName,_tmpAuthorNodeId,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
     * Returns every row authored by one node, across all posts, removed or not, in no stated
     * order.
     */
    public override fun allBy(nodeId: NodeId): List<Tag> {
        val _sql: String = "SELECT * FROM tag WHERE authorNodeId = ?"
        val _statement: RoomSQLiteQuery = acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, nodeId.value)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
            val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
            val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
            val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
            val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
            val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
            val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
            val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
            val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _result: MutableList<Tag> = ArrayList<Tag>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: Tag
                val _tmpPostUid: String
                _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
                val _tmpPostAuthor: NodeId
                val _tmp: String
                _tmp = _cursor.getString(_cursorIndexOfPostAuthor)
                _tmpPostAuthor = NodeId(_tmp)
                val _tmpName: String
                _tmpName = _cursor.getString(_cursorIndexOfName)
                val _tmpAuthorNodeId: NodeId
                val _tmp_1: String
                _tmp_1 = _cursor.getString(_cursorIndexOfAuthorNodeId)
                // authorNodeId here always equals the nodeId argument.
                _tmpAuthorNodeId = NodeId(_tmp_1)
                val _tmpTimestamp: Long
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                val _tmpSignature: String
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
                val _tmpBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfBlobHash)) {
                    _tmpBlobHash = null
                } else {
                    val _tmp_2: String
                    _tmp_2 = _cursor.getString(_cursorIndexOfBlobHash)
                    _tmpBlobHash = BlobHash(_tmp_2)
                }
                val _tmpCircleId: Long?
                if (_cursor.isNull(_cursorIndexOfCircleId)) {
                    _tmpCircleId = null
                } else {
                    _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
                }
                val _tmpRemovedAt: Long?
                if (_cursor.isNull(_cursorIndexOfRemovedAt)) {
                    _tmpRemovedAt = null
                } else {
                    _tmpRemovedAt = _cursor.getLong(_cursorIndexOfRemovedAt)
                }
                val _tmpRemovalBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfRemovalBlobHash)) {
                    _tmpRemovalBlobHash = null
                } else {
                    val _tmp_3: String
                    _tmp_3 = _cursor.getString(_cursorIndexOfRemovalBlobHash)
                    _tmpRemovalBlobHash = BlobHash(_tmp_3)
                }
                val _tmpAudience: Audience
                val _tmp_4: String
                _tmp_4 = _cursor.getString(_cursorIndexOfAudience)
                _tmpAudience = __Audience_stringToEnum(_tmp_4)
                _item = Tag(_tmpPostUid,_tmpPostAuthor,_tmpName,_tmpAuthorNodeId,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
     * Returns every row on posts written by one author, whoever tagged them, removed or not.
     */
    public override fun allOnPostsBy(postAuthor: NodeId): List<Tag> {
        val _sql: String = "SELECT * FROM tag WHERE postAuthor = ?"
        val _statement: RoomSQLiteQuery = acquire(_sql, 1)
        var _argIndex: Int = 1
        _statement.bindString(_argIndex, postAuthor.value)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
            val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
            val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
            val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
            val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
            val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
            val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
            val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
            val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
            val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            val _result: MutableList<Tag> = ArrayList<Tag>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: Tag
                val _tmpPostUid: String
                _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
                val _tmpPostAuthor: NodeId
                val _tmp: String
                _tmp = _cursor.getString(_cursorIndexOfPostAuthor)
                // postAuthor here always equals the argument.
                _tmpPostAuthor = NodeId(_tmp)
                val _tmpName: String
                _tmpName = _cursor.getString(_cursorIndexOfName)
                val _tmpAuthorNodeId: NodeId
                val _tmp_1: String
                _tmp_1 = _cursor.getString(_cursorIndexOfAuthorNodeId)
                _tmpAuthorNodeId = NodeId(_tmp_1)
                val _tmpTimestamp: Long
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
                val _tmpSignature: String
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
                val _tmpBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfBlobHash)) {
                    _tmpBlobHash = null
                } else {
                    val _tmp_2: String
                    _tmp_2 = _cursor.getString(_cursorIndexOfBlobHash)
                    _tmpBlobHash = BlobHash(_tmp_2)
                }
                val _tmpCircleId: Long?
                if (_cursor.isNull(_cursorIndexOfCircleId)) {
                    _tmpCircleId = null
                } else {
                    _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
                }
                val _tmpRemovedAt: Long?
                if (_cursor.isNull(_cursorIndexOfRemovedAt)) {
                    _tmpRemovedAt = null
                } else {
                    _tmpRemovedAt = _cursor.getLong(_cursorIndexOfRemovedAt)
                }
                val _tmpRemovalBlobHash: BlobHash?
                if (_cursor.isNull(_cursorIndexOfRemovalBlobHash)) {
                    _tmpRemovalBlobHash = null
                } else {
                    val _tmp_3: String
                    _tmp_3 = _cursor.getString(_cursorIndexOfRemovalBlobHash)
                    _tmpRemovalBlobHash = BlobHash(_tmp_3)
                }
                val _tmpAudience: Audience
                val _tmp_4: String
                _tmp_4 = _cursor.getString(_cursorIndexOfAudience)
                _tmpAudience = __Audience_stringToEnum(_tmp_4)
                _item = Tag(_tmpPostUid,_tmpPostAuthor,_tmpName,_tmpAuthorNodeId,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
     * As an expression, this when must cover every Audience constant to compile, so adding a
     * constant forces a mapping here. __Audience_stringToEnum has an else branch, so it needs its
     * own new case or rows holding the new text would throw on read.
     */
    private fun __Audience_enumToString(_value: Audience): String = when (_value) {
        Audience.CIRCLE -> "CIRCLE"
        Audience.PUBLIC -> "PUBLIC"
    }

    /**
     * Matching is exact and case-sensitive. "public" or any other unknown text throws
     * IllegalArgumentException out of whichever read method hit the row.
     */
    private fun __Audience_stringToEnum(_value: String): Audience = when (_value) {
        "CIRCLE" -> Audience.CIRCLE
        "PUBLIC" -> Audience.PUBLIC
        else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }

    /**
     * Reports no type converter classes for this DAO, since NodeId, BlobHash and Audience are
     * converted by the code above instead.
     */
    public companion object {
        @JvmStatic
        public fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
