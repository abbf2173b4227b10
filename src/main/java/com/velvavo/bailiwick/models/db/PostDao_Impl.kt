/*
 * Maps rows of the post table to Post objects and back for the PostDao interface, on top of Room's
 * RoomDatabase. Writes use helpers built once in the constructor: entity adapters for insert and
 * update, and shared compiled statements. Each write acquires its statement, binds arguments by
 * position, runs it in its own transaction and releases it. Reads acquire a pooled
 * RoomSQLiteQuery, open a cursor, look up column indexes by name and convert each row into a Post.
 * Nullable columns become nulls, value types are wrapped, and the audience text becomes an
 * Audience constant. Two reads return LiveData that re-runs its query when Room's invalidation
 * tracker sees the Post table change.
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
 * Room-style implementation of PostDao. The insertion and update adapters and the shared write
 * statements live in their own files (PostInsertionAdapter, PostUpdateAdapter, DeletePostStatement,
 * SetBlobHashStatement, DeleteByBlobHashStatement, UpdateLastTouchedStatement). Each write runs in
 * its own transaction; every blocking call refuses to run inside a suspending transaction.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class PostDao_Impl(
  __db: RoomDatabase,
) : PostDao {
  /**
   * The one database every call here reads from and writes to; the adapters, shared statements,
   * pooled queries and invalidation tracker all come from this instance.
   */
  private val __db: RoomDatabase

  /**
   * Adapter behind insert. It is built with this, which lets its bind code turn an Audience into
   * stored text through __Audience_enumToString.
   */
  private val __insertionAdapterOfPost: EntityInsertionAdapter<Post>

  /**
   * Adapter behind update; like the insertion adapter it receives this for the same audience
   * conversion.
   */
  private val __updateAdapterOfPost: EntityDeletionOrUpdateAdapter<Post>

  /**
   * Shared statement behind updateHash. acquire hands out the cached compiled statement when it is
   * free and a new one when it is busy, and release gives it back, so concurrent callers never
   * share bindings.
   */
  private val __preparedStmtOfUpdateHash: SharedSQLiteStatement

  /**
   * Shared statement behind delete, bound with a single row id.
   */
  private val __preparedStmtOfDelete: SharedSQLiteStatement

  /**
   * Shared statement behind deleteByHash, bound with a single hash text.
   */
  private val __preparedStmtOfDeleteByHash: SharedSQLiteStatement

  /**
   * Shared statement behind touch, bound with four values in the order noted on touch.
   */
  private val __preparedStmtOfTouch: SharedSQLiteStatement

  init {
    // Stored first, since every helper created below is handed the same database.
    this.__db = __db
    // Each helper is created once and kept for the life of this DAO, so the compiled SQL inside it
    // is reused across calls instead of being compiled on every write.
    this.__insertionAdapterOfPost = PostInsertionAdapter(__db, this)
    this.__updateAdapterOfPost = PostUpdateAdapter(__db, this)
    this.__preparedStmtOfUpdateHash = SetBlobHashStatement(__db)
    this.__preparedStmtOfDelete = DeletePostStatement(__db)
    this.__preparedStmtOfDeleteByHash = DeleteByBlobHashStatement(__db)
    this.__preparedStmtOfTouch = UpdateLastTouchedStatement(__db)
  }

  /**
   * OR ABORT: a second post with the same authorId and uid breaks index_Post_authorId_uid and
   * throws, and nothing is stored.
   */
  public override fun insert(post: Post): Long {
    // Checked before the transaction opens, so a call made from inside a suspending transaction
    // throws without starting anything.
    __db.assertNotSuspendingTransaction()
    // The insert gets its own transaction: if insertAndReturnId throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the row back.
    __db.beginTransaction()
    try {
      // The adapter returns the SQLite rowid of the new row, which becomes this method's result.
      val _result: Long = __insertionAdapterOfPost.insertAndReturnId(post)
      // Must come after the insert and before endTransaction; without it, endTransaction would
      // roll back even an insert that worked.
      __db.setTransactionSuccessful()
      return _result
    } finally {
      // Runs on every path, committing only when the transaction was marked successful and rolling
      // back otherwise.
      __db.endTransaction()
    }
  }

  public override fun update(post: Post) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // handle runs the adapter's UPDATE for this post; the changed-row count it returns is
      // dropped, so an update that matches no row passes without any signal.
      __updateAdapterOfPost.handle(post)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun updateHash(id: Long, hash: BlobHash) {
    __db.assertNotSuspendingTransaction()
    // Acquired outside the transaction; the outer finally gives the statement back after the
    // transaction has ended, whether it committed or rolled back.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateHash.acquire()
    var _argIndex: Int = 1
    // The hash text fills placeholder 1 and the id fills placeholder 2, so the SQL in
    // SetBlobHashStatement has to list them in that order; swapped, the hash text would be
    // compared with the id column.
    _stmt.bindString(_argIndex, hash.value)
    _argIndex = 2
    _stmt.bindLong(_argIndex, id)
    try {
      __db.beginTransaction()
      try {
        // The changed-row count is not returned, so a caller cannot tell whether a post with this
        // id existed.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      // Returning the statement here is what lets the next updateHash call reuse the cached
      // compiled copy.
      __preparedStmtOfUpdateHash.release(_stmt)
    }
  }

  public override fun delete(id: Long) {
    __db.assertNotSuspendingTransaction()
    // Same acquire, bind, execute, release pattern as updateHash, with only the row id to bind.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDelete.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, id)
    try {
      __db.beginTransaction()
      try {
        // Deleting an id that has no row changes nothing and raises no error.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDelete.release(_stmt)
    }
  }

  public override fun deleteByHash(hash: BlobHash) {
    __db.assertNotSuspendingTransaction()
    // Same pattern again, with the hash's text as the only argument.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteByHash.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, hash.value)
    try {
      __db.beginTransaction()
      try {
        // The result is discarded, so zero matches and many matches look the same to the caller.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteByHash.release(_stmt)
    }
  }

  /**
   * UpdateLastTouchedStatement takes at, uid, at and owner, in that order.
   */
  public override fun touch(uid: String, owner: NodeId, at: Long): Int {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfTouch.acquire()
    var _argIndex: Int = 1
    // at fills both the first and the third placeholder; binding it twice is how one value reaches
    // two places in the SQL.
    _stmt.bindLong(_argIndex, at)
    _argIndex = 2
    _stmt.bindString(_argIndex, uid)
    _argIndex = 3
    _stmt.bindLong(_argIndex, at)
    _argIndex = 4
    _stmt.bindString(_argIndex, owner.value)
    try {
      __db.beginTransaction()
      try {
        // The number of rows the statement changed is returned, so 0 tells the caller that no row
        // matched the uid and owner.
        val _result: Int = _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfTouch.release(_stmt)
    }
  }

  /**
   * Unlike the other writes, this one has no shared statement, because its SQL text depends on how
   * many ids are given.
   */
  public override fun setUnlisted(ids: List<Long>, unlisted: Boolean) {
    __db.assertNotSuspendingTransaction()
    // The SQL is built anew on every call. For ids [4, 7, 9] it reads UPDATE post SET unlisted = ?
    // WHERE id IN (?,?,?).
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("UPDATE post SET unlisted = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" WHERE id IN (")
    val _inputSize: Int = ids.size
    // appendPlaceholders writes as many comma-separated question marks as it is told. For an empty
    // list it writes none, and the empty IN list that results is accepted by SQLite and matches no
    // row.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Compiled straight from the database for this call, since the text changes with the list
    // length.
    val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
    var _argIndex: Int = 1
    // SQLite has no boolean type, so true is stored as 1 and false as 0; the reads below turn it
    // back with != 0.
    val _tmp: Int = if (unlisted) 1 else 0
    _stmt.bindLong(_argIndex, _tmp.toLong())
    // The ids start at placeholder 2 because placeholder 1 holds the flag; for [4, 7, 9] they land
    // at 2, 3 and 4.
    _argIndex = 2
    for (_item: Long in ids) {
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    // As in the other writes, compiling and binding happen first, and only the execute step runs
    // inside the transaction.
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun allLive(): LiveData<List<Post>> {
    // There is no ORDER BY, so the list comes back in whatever order SQLite scans the table.
    val _sql: String = "SELECT * FROM post"
    // Acquired once per LiveData and reused on every re-run of call below; it is released only in
    // finalize, not after each query.
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // createLiveData watches the table named Post; SQLite table names ignore case, so this matches
    // post. The false flag runs the query outside a transaction. After a committed write to the
    // table, call runs again while the LiveData is observed, and the new list is posted.
    return __db.invalidationTracker.createLiveData(arrayOf("Post"), false, object :
        Callable<List<Post>?> {
      // There is no assertNotSuspendingTransaction here, because Room runs this Callable on its
      // query executor rather than on the thread that asked for the LiveData.
      public override fun call(): List<Post>? {
        // false means the cursor is not copied into memory first; null means no cancellation
        // signal is passed.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column indexes are looked up by name once per query, so the column order that SELECT *
          // returns does not matter; a column missing from the result makes the lookup throw.
          val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
          val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
          val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
          val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
          val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
          val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
          val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
          val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
          val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
          val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          // getCount sizes the list before any row is read, so adding the rows never resizes it.
          val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
          // The cursor starts before the first row, so an empty table skips the loop and yields an
          // empty list, not null.
          while (_cursor.moveToNext()) {
            val _item: Post
            val _tmpAuthorId: Long
            _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
            // blobHash may be NULL. isNull is checked first so that a missing hash stays a null
            // BlobHash instead of a BlobHash wrapping null.
            val _tmpBlobHash: BlobHash?
            if (_cursor.isNull(_cursorIndexOfBlobHash)) {
              _tmpBlobHash = null
            } else {
              val _tmp: String
              _tmp = _cursor.getString(_cursorIndexOfBlobHash)
              _tmpBlobHash = BlobHash(_tmp)
            }
            val _tmpTimestamp: Long
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
            // parentUid is NULL for a post without a parent; topLevelPostsLive selects exactly
            // those rows with IS NULL.
            val _tmpParentUid: String?
            if (_cursor.isNull(_cursorIndexOfParentUid)) {
              _tmpParentUid = null
            } else {
              _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
            }
            val _tmpText: String
            // text, signature and uid are read without a null check into non-null Strings, so a
            // NULL in any of these columns makes this assignment fail and the whole query throw.
            _tmpText = _cursor.getString(_cursorIndexOfText)
            val _tmpSignature: String
            _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            val _tmpLastTouchedAt: Long
            _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
            val _tmpUid: String
            _tmpUid = _cursor.getString(_cursorIndexOfUid)
            // parentAuthor is stored as plain text and wrapped into NodeId only when present.
            val _tmpParentAuthor: NodeId?
            if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
              _tmpParentAuthor = null
            } else {
              val _tmp_1: String
              _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
              _tmpParentAuthor = NodeId(_tmp_1)
            }
            // isNull is checked first because getLong reads NULL as 0, which would make a post
            // that was never edited look as if it had been edited at time 0.
            val _tmpEditedAt: Long?
            if (_cursor.isNull(_cursorIndexOfEditedAt)) {
              _tmpEditedAt = null
            } else {
              _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
            }
            val _tmpUnlisted: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
            // Any nonzero integer reads as true, so a stored 1 gives true and 0 gives false.
            _tmpUnlisted = _tmp_2 != 0
            val _tmpAudience: Audience
            // The stored text must be exactly CIRCLE or PUBLIC. Anything else, even the same word
            // in lower case, throws from __Audience_stringToEnum, and the whole list fails to
            // load.
            _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
            // Post's constructor takes these twelve values in this order. id is not among them and
            // is set on the built object on the next line.
            _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
                _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt,
                _tmpUnlisted, _tmpAudience)
            // id comes from its own column and is assigned after construction, so Post has to
            // expose it as a mutable property.
            _item.id = _cursor.getLong(_cursorIndexOfId)
            _result.add(_item)
          }
          return _result
        } finally {
          // The cursor is closed even when a row fails to convert, while the statement stays held
          // for the next refresh.
          _cursor.close()
        }
      }

      // The pooled statement goes back only when this Callable is garbage collected, which ties
      // its lifetime to the LiveData that holds it.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override fun all(): List<Post> {
    // Ordered by timestamp ascending; posts with equal timestamps come back in no fixed order.
    val _sql: String = "SELECT * FROM post ORDER BY timestamp"
    // An argument count of 0 tells the pool that this query has nothing to bind.
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // Unlike the LiveData reads, this blocking read runs on the caller's thread, so it throws when
    // called inside a suspending transaction.
    __db.assertNotSuspendingTransaction()
    // Room's query helper opens the cursor straight on the database, with no copy and no
    // cancellation signal.
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // The same row mapping as in allLive follows; with no rows the loop never runs and an empty
      // list is returned.
      val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Post
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      // The cursor is closed before the pooled query is released, and both happen in finally, so
      // the query goes back to the pool even when mapping throws.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * This single-author form returns rows in table order with no sorting; the list form below does
   * the same for several authors.
   */
  public override fun postsFor(authorId: Long): List<Post> {
    val _sql: String = "SELECT * FROM post WHERE authorId = ?"
    // One argument slot is reserved and filled at index 1; SQLite placeholders count from 1, not
    // 0.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, authorId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // A post is returned only when its authorId equals the bound id exactly; an id with no posts
      // yields an empty list.
      val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Post
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun postsFor(authorIds: List<Long>): List<Post> {
    // For [2, 5] the text becomes SELECT * FROM post WHERE authorId IN (?,?), with 2 bound at
    // index 1 and 5 at index 2.
    val _stringBuilder: StringBuilder = newStringBuilder()
    _stringBuilder.append("SELECT * FROM post WHERE authorId IN (")
    val _inputSize: Int = authorIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The argument count equals the list size because the SQL has no other placeholders; the
    // pooled query sizes its bindings from this number.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = acquire(_sql, _argCount)
    var _argIndex: Int = 1
    // A duplicate id binds twice, but each matching post still appears once, because IN only tests
    // membership.
    for (_item: Long in authorIds) {
      _statement.bindLong(_argIndex, _item)
      _argIndex++
    }
    // SQLite caps how many host parameters one statement may hold, so a very long list fails when
    // the query is compiled.
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Post
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun findByHash(hash: BlobHash): Post? {
    // With LIMIT 1, when several posts share a hash, the one returned is whichever row SQLite
    // reads first.
    val _sql: String = "SELECT * FROM post WHERE blobHash = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // The hash is compared as its text value against the blobHash column.
    _statement.bindString(_argIndex, hash.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // moveToFirst returns false on an empty cursor, and that path yields null instead of
      // throwing.
      val _result: Post?
      if (_cursor.moveToFirst()) {
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _result = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        // As in the list reads, id is set after the Post is built.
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

  public override fun postsWithFilesSince(minTimestamp: Long): List<Post> {
    // timestamp >= ? includes the boundary: with minTimestamp 100, a post at 100 is kept and one
    // at 99 is not. The subquery keeps only posts whose id appears as postId in postfile, and a
    // post with three files still appears once. There is no ORDER BY.
    val _sql: String = "SELECT * FROM post WHERE timestamp >= ? AND id IN (SELECT postId FROM postfile)"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // The only placeholder is the lower time bound.
    _statement.bindLong(_argIndex, minTimestamp)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Post
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun postsByOwner(owner: NodeId): List<Post> {
    // Two steps: the subquery collects the ids of identity rows whose owner equals the bound text,
    // and the outer query keeps posts whose authorId is one of those ids. An owner with no
    // identity rows gives an empty list.
    val _sql: String = "SELECT * FROM post WHERE authorId IN (SELECT id FROM identity WHERE owner = ?) ORDER BY timestamp"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // The NodeId's text fills the single placeholder, which sits inside the subquery.
    _statement.bindString(_argIndex, owner.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // Rows arrive sorted by timestamp, and the loop keeps that order in the list.
      val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Post
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun postExists(hash: BlobHash): Boolean {
    // EXISTS always yields one row holding 0 or 1, so no Post is mapped; this is cheaper than
    // findByHash when only presence matters.
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM post WHERE blobHash = ?)"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, hash.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Boolean
      if (_cursor.moveToFirst()) {
        val _tmp: Boolean
        val _tmp_1: Int
        // Column 0 holds the EXISTS value; a nonzero value means at least one post carries the
        // hash.
        _tmp_1 = _cursor.getInt(0)
        _tmp = _tmp_1 != 0
        _result = _tmp
      } else {
        // This branch is reached only on a cursor with no row, which EXISTS does not produce;
        // false is the fallback.
        _result = false
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun find(id: Long): Post {
    // There is no LIMIT, so if more than one row matched, only the first would be read.
    val _sql: String = "SELECT * FROM post WHERE id = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Post
      // Unlike findOrNull, an empty result here is treated as an error rather than returned as
      // null.
      if (_cursor.moveToFirst()) {
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _result = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _result.id = _cursor.getLong(_cursorIndexOfId)
      } else {
        // error throws IllegalStateException with this message, so find is only safe to call with
        // an id known to have a row; otherwise findOrNull avoids the exception.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type <com.velvavo.bailiwick.models.db.Post>.")
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun findOrNull(id: Long): Post? {
    // Same lookup as find but with LIMIT 1; a missing id returns null instead of throwing.
    val _sql: String = "SELECT * FROM post WHERE id = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Post?
      if (_cursor.moveToFirst()) {
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _result = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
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

  public override fun findAll(ids: List<Long>): List<Post> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    // For ids [3, 8] this builds WHERE id IN (?,?). The result order is not the order of ids, and
    // ids without a row are absent, so the list may be shorter than the input.
    _stringBuilder.append("SELECT * FROM post WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // As in postsFor, the argument count is just the number of ids.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = acquire(_sql, _argCount)
    var _argIndex: Int = 1
    for (_item: Long in ids) {
      _statement.bindLong(_argIndex, _item)
      _argIndex++
    }
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // Ids listed twice still produce one Post each, since IN matches each row once.
      val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Post
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun ownPublicPosts(owner: NodeId): List<Post> {
    // 'PUBLIC' is written into the SQL as the same text __Audience_enumToString stores for
    // Audience.PUBLIC, and unlisted = 0 matches the 0 that setUnlisted stores for false. Changing
    // either stored form means changing this SQL too.
    val _sql: String = "SELECT * FROM post WHERE authorId IN (SELECT id FROM identity WHERE owner = ?) AND audience = 'PUBLIC' AND unlisted = 0 ORDER BY timestamp"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // Only the owner is bound; the audience and unlisted tests are fixed in the SQL text.
    _statement.bindString(_argIndex, owner.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Post
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun ownPosts(owner: NodeId): List<Post> {
    // Same SQL and binding as postsByOwner, so both return the same rows in the same timestamp
    // order, including CIRCLE and unlisted posts.
    val _sql: String = "SELECT * FROM post WHERE authorId IN (SELECT id FROM identity WHERE owner = ?) ORDER BY timestamp"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, owner.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Post
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun publicPostsByOwners(owners: List<NodeId>): List<Post> {
    val _stringBuilder: StringBuilder = newStringBuilder()
    // The placeholder list sits inside the subquery, so two closing parentheses follow it. Owners
    // [a, b] give owner IN (?,?)) AND audience = 'PUBLIC' AND unlisted = 0 ORDER BY timestamp.
    _stringBuilder.append("SELECT * FROM post WHERE authorId IN (SELECT id FROM identity WHERE owner IN (")
    val _inputSize: Int = owners.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")) AND audience = 'PUBLIC' AND unlisted = 0 ORDER BY timestamp")
    val _sql: String = _stringBuilder.toString()
    // One argument per owner; the filters on audience and unlisted are literals and need none.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = acquire(_sql, _argCount)
    var _argIndex: Int = 1
    for (_item: NodeId in owners) {
      // Each NodeId binds as its text. An empty owners list leaves owner IN (), which matches no
      // identity and so no post.
      _statement.bindString(_argIndex, _item.value)
      _argIndex++
    }
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Post
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun contactPostsBefore(me: NodeId, before: Long): List<Post> {
    // NOT IN keeps every post whose author is not one of me's identities. timestamp < ? is strict,
    // so with before = 1000 a post at 999 is included and one at 1000 is not. DESC puts the newest
    // first.
    val _sql: String = "SELECT * FROM post WHERE authorId NOT IN (SELECT id FROM identity WHERE owner = ?) AND timestamp < ? ORDER BY timestamp DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    // Bound in SQL order: the owner text at placeholder 1 and the time limit at placeholder 2.
    _statement.bindString(_argIndex, me.value)
    _argIndex = 2
    _statement.bindLong(_argIndex, before)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // The list keeps the newest-first order of the cursor.
      val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Post
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun topLevelPostsLive(): LiveData<List<Post>> {
    // Keeps only posts with no parentUid whose authorId is exactly 1, ordered by lastTouchedAt
    // with the largest first. A write that raises a post's lastTouchedAt moves that post up the
    // list on the next refresh.
    val _sql: String = "SELECT * FROM post WHERE parentUid IS NULL AND authorId = 1 ORDER BY lastTouchedAt DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    // Refreshes the same way as allLive: any committed change to the Post table re-runs call, even
    // one that touches none of the selected rows.
    return __db.invalidationTracker.createLiveData(arrayOf("Post"), false, object :
        Callable<List<Post>?> {
      public override fun call(): List<Post>? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
          val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
          val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
          val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
          val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
          val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
          val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
          val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
          val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
          val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          // Each refresh builds a new list rather than changing the one posted before.
          val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Post
            val _tmpAuthorId: Long
            _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
            val _tmpBlobHash: BlobHash?
            if (_cursor.isNull(_cursorIndexOfBlobHash)) {
              _tmpBlobHash = null
            } else {
              val _tmp: String
              _tmp = _cursor.getString(_cursorIndexOfBlobHash)
              _tmpBlobHash = BlobHash(_tmp)
            }
            val _tmpTimestamp: Long
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
            val _tmpParentUid: String?
            if (_cursor.isNull(_cursorIndexOfParentUid)) {
              _tmpParentUid = null
            } else {
              _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
            }
            val _tmpText: String
            _tmpText = _cursor.getString(_cursorIndexOfText)
            val _tmpSignature: String
            _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            val _tmpLastTouchedAt: Long
            _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
            val _tmpUid: String
            _tmpUid = _cursor.getString(_cursorIndexOfUid)
            val _tmpParentAuthor: NodeId?
            if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
              _tmpParentAuthor = null
            } else {
              val _tmp_1: String
              _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
              _tmpParentAuthor = NodeId(_tmp_1)
            }
            val _tmpEditedAt: Long?
            if (_cursor.isNull(_cursorIndexOfEditedAt)) {
              _tmpEditedAt = null
            } else {
              _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
            }
            val _tmpUnlisted: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
            _tmpUnlisted = _tmp_2 != 0
            val _tmpAudience: Audience
            _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
            _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
                _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt,
                _tmpUnlisted, _tmpAudience)
            _item.id = _cursor.getLong(_cursorIndexOfId)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // As in allLive, the statement reused across refreshes is released only when this Callable
      // is collected.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override fun repliesToPostsBy(parentAuthor: NodeId): List<Post> {
    // Matches on parentAuthor alone, so it returns replies to any post by that author, oldest
    // first.
    val _sql: String = "SELECT * FROM post WHERE parentAuthor = ? ORDER BY timestamp"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // parentAuthor is compared as the NodeId's text.
    _statement.bindString(_argIndex, parentAuthor.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Post
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun replies(parentAuthor: NodeId, parentUid: String): List<Post> {
    // Both columns must match, because the same uid under a different author names a different
    // parent post.
    val _sql: String = "SELECT * FROM post WHERE parentUid = ? AND parentAuthor = ? ORDER BY timestamp"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    // Bound in the SQL's order, parentUid first and parentAuthor second, though the method takes
    // its parameters the other way round.
    _statement.bindString(_argIndex, parentUid)
    _argIndex = 2
    _statement.bindString(_argIndex, parentAuthor.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Post> = ArrayList<Post>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Post
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun replyCount(parentAuthor: NodeId, parentUid: String): Int {
    // Counts the same rows that replies returns, without mapping any of them.
    val _sql: String = "SELECT COUNT(*) FROM post WHERE parentUid = ? AND parentAuthor = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, parentUid)
    _argIndex = 2
    _statement.bindString(_argIndex, parentAuthor.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Int
      // COUNT(*) always returns one row, so the else branch is only a fallback; a post with no
      // replies gets a count of 0 from the query itself.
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

  public override fun findByOwnerAndUid(owner: NodeId, uid: String): Post? {
    // A uid alone may repeat across authors. Tying it to the owner's identities narrows the match,
    // and LIMIT 1 takes the first row if several remain.
    val _sql: String = "SELECT * FROM post WHERE uid = ? AND authorId IN (SELECT id FROM identity WHERE owner = ?) LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    // uid goes to placeholder 1 and the owner text to placeholder 2, following the order of the
    // placeholders in the SQL.
    _statement.bindString(_argIndex, uid)
    _argIndex = 2
    _statement.bindString(_argIndex, owner.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfAuthorId: Int = getColumnIndexOrThrow(_cursor, "authorId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfParentUid: Int = getColumnIndexOrThrow(_cursor, "parentUid")
      val _cursorIndexOfText: Int = getColumnIndexOrThrow(_cursor, "text")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfLastTouchedAt: Int = getColumnIndexOrThrow(_cursor, "lastTouchedAt")
      val _cursorIndexOfUid: Int = getColumnIndexOrThrow(_cursor, "uid")
      val _cursorIndexOfParentAuthor: Int = getColumnIndexOrThrow(_cursor, "parentAuthor")
      val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_cursor, "editedAt")
      val _cursorIndexOfUnlisted: Int = getColumnIndexOrThrow(_cursor, "unlisted")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Post?
      if (_cursor.moveToFirst()) {
        val _tmpAuthorId: Long
        _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          val _tmp: String
          _tmp = _cursor.getString(_cursorIndexOfBlobHash)
          _tmpBlobHash = BlobHash(_tmp)
        }
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpParentUid: String?
        if (_cursor.isNull(_cursorIndexOfParentUid)) {
          _tmpParentUid = null
        } else {
          _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid)
        }
        val _tmpText: String
        _tmpText = _cursor.getString(_cursorIndexOfText)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpLastTouchedAt: Long
        _tmpLastTouchedAt = _cursor.getLong(_cursorIndexOfLastTouchedAt)
        val _tmpUid: String
        _tmpUid = _cursor.getString(_cursorIndexOfUid)
        val _tmpParentAuthor: NodeId?
        if (_cursor.isNull(_cursorIndexOfParentAuthor)) {
          _tmpParentAuthor = null
        } else {
          val _tmp_1: String
          _tmp_1 = _cursor.getString(_cursorIndexOfParentAuthor)
          _tmpParentAuthor = NodeId(_tmp_1)
        }
        val _tmpEditedAt: Long?
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _tmpEditedAt = null
        } else {
          _tmpEditedAt = _cursor.getLong(_cursorIndexOfEditedAt)
        }
        val _tmpUnlisted: Boolean
        val _tmp_2: Int
        _tmp_2 = _cursor.getInt(_cursorIndexOfUnlisted)
        _tmpUnlisted = _tmp_2 != 0
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _result = Post(_tmpAuthorId, _tmpBlobHash, _tmpTimestamp, _tmpParentUid, _tmpText,
            _tmpSignature, _tmpLastTouchedAt, _tmpUid, _tmpParentAuthor, _tmpEditedAt, _tmpUnlisted,
            _tmpAudience)
        // A post from any of the owner's identities can be returned, not only one particular
        // identity.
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
   * MAX over no rows is NULL, which getLong reads as 0.
   */
  public override fun lastActivityOn(author: NodeId, uid: String): Long {
    // Finds the latest timestamp among direct replies to the post named by author and uid; the
    // post's own timestamp is not counted. Here parentAuthor is bound first and parentUid second,
    // the reverse of replies.
    val _sql: String = "SELECT MAX(timestamp) FROM post WHERE parentAuthor = ? AND parentUid = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, author.value)
    _argIndex = 2
    _statement.bindString(_argIndex, uid)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Long
      if (_cursor.moveToFirst()) {
        val _tmp: Long
        // Replies at times 10 and 25 give 25.
        _tmp = _cursor.getLong(0)
        _result = _tmp
      } else {
        _result = 0L
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Audience is stored as the constant's name. Internal, because PostInsertionAdapter and
   * PostUpdateAdapter bind through it.
   */
  internal fun __Audience_enumToString(_value: Audience): String = when (_value) {
    // A when expression over an enum must be exhaustive, so a new Audience constant fails to
    // compile here until it is given its stored text.
    Audience.CIRCLE -> "CIRCLE"
    Audience.PUBLIC -> "PUBLIC"
  }

  /**
   * The inverse of __Audience_enumToString, matching exact, case-sensitive text. The two must stay
   * in step: a value the other function writes but this one lacks makes every read of such a row
   * throw.
   */
  private fun __Audience_stringToEnum(_value: String): Audience = when (_value) {
    "CIRCLE" -> Audience.CIRCLE
    "PUBLIC" -> Audience.PUBLIC
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * getRequiredConverters lists no classes, because BlobHash, NodeId, Boolean and Audience are all
   * converted inline in this class rather than through registered converter types.
   */
  public companion object {
    /**
     * JvmStatic exposes the function as a static method on PostDao_Impl as well as on the
     * companion.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
