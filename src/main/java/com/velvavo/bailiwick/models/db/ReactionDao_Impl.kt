/*
 * Stores Reaction rows in the `reaction` table of a RoomDatabase and converts them to and from
 * Reaction objects. Writes go through one insertion adapter, one delete-by-id adapter and four
 * reusable SQL statements, and each write runs inside its own transaction. Reads bind their
 * parameters into a pooled query, walk the cursor and rebuild each Reaction column by column, then
 * set its id afterwards. A reaction can leave a post in two ways: markRemoved keeps the row and
 * stamps removedAt plus a removal hash, while delete, deleteForPost and deleteReaction erase it.
 * Only reactionsForPost, its live form, myReactionsForPost, findReaction and the emoji counts
 * filter on removedAt IS NULL; every other query also returns stamped rows.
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
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import java.util.concurrent.Callable

/**
 * Holds the database that every adapter and statement below is built on in init, so all reads and
 * writes of this DAO go through this one instance.
 */
class ReactionDao_Impl(
  private val __db: RoomDatabase
) : ReactionDao {
  /**
   * Writes a whole Reaction with INSERT OR REPLACE. Only insert uses it.
   */
  private val insertionAdapterOfReaction: EntityInsertionAdapter<Reaction>

  /**
   * Deletes by primary key alone, so every field of the passed Reaction other than id is ignored.
   * Only delete uses it.
   */
  private val deletionAdapterOfReaction: EntityDeletionOrUpdateAdapter<Reaction>

  /**
   * Backs markRemoved. A SharedSQLiteStatement compiles its SQL once and hands that statement out
   * again on each acquire, compiling a fresh one only while the cached one is still in use, so
   * every acquire must be paired with a release.
   */
  private val preparedStmtOfMarkRemoved: SharedSQLiteStatement

  /**
   * Backs deleteForPost, with the same acquire and release pairing as the other shared statements.
   */
  private val preparedStmtOfDeleteForPost: SharedSQLiteStatement

  /**
   * Backs updateHash, which rewrites only the blobHash column of one row.
   */
  private val preparedStmtOfUpdateHash: SharedSQLiteStatement

  /**
   * Backs deleteReaction, which erases rows matched on four columns at once.
   */
  private val preparedStmtOfDeleteReaction: SharedSQLiteStatement

  init {
    this.insertionAdapterOfReaction = object : EntityInsertionAdapter<Reaction>(__db) {
      // nullif(?, 0) turns an id of 0 into NULL, so the database assigns the key for a new row.
      // Any other id is written as given, and OR REPLACE deletes a conflicting row and writes the
      // new one in its place. For example, id 0 makes a new row, while id 42 overwrites row 42 if
      // it exists.
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `reaction` (`id`,`postUid`,`postAuthor`,`authorNodeId`,`emoji`,`timestamp`,`signature`,`blobHash`,`circleId`,`removedAt`,`removalBlobHash`,`audience`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are numbered in the order of the column list in createQuery, so adding,
      // removing or reordering a column means renumbering every bind call below.
      override fun bind(statement: SupportSQLiteStatement, entity: Reaction) {
        // The id is bound even when it is 0, because the nullif in the SQL is what decides between
        // a new key and a replacement.
        statement.bindLong(1, entity.id)
        statement.bindString(2, entity.postUid)
        statement.bindString(3, entity.postAuthor.value)
        statement.bindString(4, entity.authorNodeId.value)
        statement.bindString(5, entity.emoji)
        statement.bindLong(6, entity.timestamp)
        statement.bindString(7, entity.signature)
        // An absent hash is bound as SQL NULL rather than an empty string. ownForCircle and
        // ownPublic test these columns with IS NOT NULL, so a NULL keeps the row out of those
        // results unless removalBlobHash is set.
        val _tmpBlobHash: String? = entity.blobHash?.value
        if (_tmpBlobHash == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, _tmpBlobHash)
        }
        // A null circleId is stored as NULL, and ownForCircle's circleId = ? never matches NULL,
        // so such a row never appears in that query.
        val _tmpCircleId: Long? = entity.circleId
        if (_tmpCircleId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpCircleId)
        }
        // A NULL removedAt is what makes a row count as live for the filtered post queries.
        // Inserting a Reaction that already has removedAt set stores it as removed from the start.
        val _tmpRemovedAt: Long? = entity.removedAt
        if (_tmpRemovedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpRemovedAt)
        }
        // Stored as NULL when the reaction carries no removal hash. findByAuthorAndBlob and
        // reactionExists then match this row only through blobHash.
        val _tmpRemovalBlobHash: String? = entity.removalBlobHash?.value
        if (_tmpRemovalBlobHash == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, _tmpRemovalBlobHash)
        }
        // The audience goes in as its constant's name, and ownPublic compares this column to the
        // literal 'PUBLIC', so the two spellings must stay equal.
        val _tmp: String = __Audience_enumToString(entity.audience)
        statement.bindString(12, _tmp)
      }
    }
    this.deletionAdapterOfReaction = object : EntityDeletionOrUpdateAdapter<Reaction>(__db) {
      // Matches on id only, so a Reaction whose id matches no row deletes nothing and raises no
      // error.
      override fun createQuery(): String = "DELETE FROM `reaction` WHERE `id` = ?"

      override fun bind(statement: SupportSQLiteStatement, entity: Reaction) {
        statement.bindLong(1, entity.id)
      }
    }
    this.preparedStmtOfMarkRemoved = object : SharedSQLiteStatement(__db) {
      // Placeholder order is removedAt, removalBlobHash, id, which markRemoved binds as 1, 2 and
      // 3.
      override fun createQuery(): String =
          "UPDATE reaction SET removedAt = ?, removalBlobHash = ? WHERE id = ?"
    }
    this.preparedStmtOfDeleteForPost = object : SharedSQLiteStatement(__db) {
      // Matches the post by both its author and its uid, so the same uid under a different author
      // is untouched.
      override fun createQuery(): String =
          "DELETE FROM reaction WHERE postAuthor = ? AND postUid = ?"
    }
    this.preparedStmtOfUpdateHash = object : SharedSQLiteStatement(__db) {
      // Sets only blobHash; removedAt and removalBlobHash keep their values.
      override fun createQuery(): String = "UPDATE reaction SET blobHash = ? WHERE id = ?"
    }
    this.preparedStmtOfDeleteReaction = object : SharedSQLiteStatement(__db) {
      // Has no removedAt test, so it removes live and already stamped rows alike, and every row
      // matching all four values.
      override fun createQuery(): String =
          "DELETE FROM reaction WHERE postAuthor = ? AND postUid = ? AND authorNodeId = ? AND emoji = ?"
    }
  }

  /**
   * Returns the row id reported for the inserted row. The passed Reaction's id field is not
   * updated here, so a caller that inserted with id 0 learns the assigned key only from this
   * return value.
   */
  override fun insert(reaction: Reaction): Long {
    // Fails fast if this blocking call is made from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction()
    // The insert runs in its own transaction. If it throws, endTransaction in the finally block
    // rolls back because setTransactionSuccessful was never reached.
    __db.beginTransaction()
    try {
      // insertAndReturnId yields the row id of the written row; for an id of 0 that is the key the
      // database picked.
      val _result: Long = insertionAdapterOfReaction.insertAndReturnId(reaction)
      // Must come before endTransaction, or the insert is rolled back even though no exception was
      // raised.
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Removes the row outright, so unlike markRemoved nothing remains for findAny, allForPost or the
   * hash lookups to return.
   */
  override fun delete(reaction: Reaction) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // handle binds entity.id into the DELETE and runs it; the count of deleted rows it yields is
      // ignored.
      deletionAdapterOfReaction.handle(reaction)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Stamps a reaction as removed without deleting it. For example, markRemoved(7, 1000, h) leaves
   * row 7 with removedAt = 1000 and removalBlobHash = h. The filtered post queries then skip it,
   * while findAny, allForPost and the hash lookups still return it. Calling it again overwrites
   * both values.
   */
  override fun markRemoved(
    id: Long,
    at: Long,
    removalHash: BlobHash?,
  ) {
    __db.assertNotSuspendingTransaction()
    // Takes the shared statement, which is handed back in the outer finally so the next call can
    // reuse it.
    val _stmt: SupportSQLiteStatement = preparedStmtOfMarkRemoved.acquire()
    var _argIndex: Int = 1
    // Arguments are bound before the transaction starts, in placeholder order: at to 1, the hash
    // to 2, id to 3.
    _stmt.bindLong(_argIndex, at)
    _argIndex = 2
    val _tmpRemovalHash: String? = removalHash?.value
    // A null removalHash clears the column to NULL. The row then stays in ownForCircle and
    // ownPublic only if blobHash is set.
    if (_tmpRemovalHash == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, _tmpRemovalHash)
    }
    _argIndex = 3
    _stmt.bindLong(_argIndex, id)
    // The outer try exists only to release the statement; the inner try owns the transaction, so
    // release happens after endTransaction whether or not the update threw.
    try {
      __db.beginTransaction()
      try {
        // Returns the number of changed rows, which is ignored, so an id with no row is a silent
        // no-op.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      // Returns the compiled statement to its holder. Skipping this forces the next acquire to
      // compile a new statement.
      preparedStmtOfMarkRemoved.release(_stmt)
    }
  }

  /**
   * Erases every reaction on one post, stamped or not, from every reactor, in a single statement
   * inside one transaction.
   */
  override fun deleteForPost(postAuthor: NodeId, postUid: String) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = preparedStmtOfDeleteForPost.acquire()
    var _argIndex: Int = 1
    // postAuthor is bound by its wrapped string value, the same form the insert stores, so
    // equality matches.
    _stmt.bindString(_argIndex, postAuthor.value)
    _argIndex = 2
    _stmt.bindString(_argIndex, postUid)
    try {
      __db.beginTransaction()
      try {
        // Deletes zero rows without error when the post has no reactions.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      preparedStmtOfDeleteForPost.release(_stmt)
    }
  }

  /**
   * Overwrites blobHash on one row by id. The parameter is non-null, so this cannot clear the
   * column, and an unknown id changes nothing.
   */
  override fun updateHash(id: Long, hash: BlobHash) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = preparedStmtOfUpdateHash.acquire()
    var _argIndex: Int = 1
    // Placeholder 1 is the new hash and 2 is the id, matching the SET-then-WHERE order of the SQL.
    _stmt.bindString(_argIndex, hash.value)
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
      preparedStmtOfUpdateHash.release(_stmt)
    }
  }

  /**
   * Hard-deletes the reactions from one node with one emoji on one post. All rows matching the
   * four values go, including ones already stamped by markRemoved, so afterwards findAny returns
   * null for the same values.
   */
  override fun deleteReaction(
    postAuthor: NodeId,
    postUid: String,
    nodeId: NodeId,
    emoji: String,
  ) {
    __db.assertNotSuspendingTransaction()
    // Each call binds four strings into the shared statement, overwriting what the previous call
    // left there.
    val _stmt: SupportSQLiteStatement = preparedStmtOfDeleteReaction.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, postAuthor.value)
    _argIndex = 2
    _stmt.bindString(_argIndex, postUid)
    _argIndex = 3
    _stmt.bindString(_argIndex, nodeId.value)
    _argIndex = 4
    _stmt.bindString(_argIndex, emoji)
    try {
      __db.beginTransaction()
      try {
        // The changed-row count is ignored, so deleting a reaction that does not exist is not
        // reported.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      preparedStmtOfDeleteReaction.release(_stmt)
    }
  }

  /**
   * Returns the live reactions on one post, oldest first by timestamp. Rows with the same
   * timestamp come back in no defined order. An empty list, never null, means no live reactions.
   */
  override fun reactionsForPost(postAuthor: NodeId, postUid: String): List<Reaction> {
    val _sql: String =
        "SELECT * FROM reaction WHERE postAuthor = ? AND postUid = ? AND removedAt IS NULL ORDER BY timestamp ASC"
    // acquire takes a pooled query object sized for two bind arguments. It goes back to the pool
    // in the finally block once the cursor is closed.
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, postAuthor.value)
    _argIndex = 2
    _statement.bindString(_argIndex, postUid)
    // The check comes after binding but before any database work, so a misuse fails before a
    // cursor is opened.
    __db.assertNotSuspendingTransaction()
    // The false argument asks for the cursor as returned rather than copied into memory first, and
    // null means no cancellation signal.
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Column positions are looked up by name once per query, because SELECT * follows the
      // table's column order. A missing column throws before any row is read.
      val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
      val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
      val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
      val _cursorIndexOfEmoji: Int = getColumnIndexOrThrow(_cursor, "emoji")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
      val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // getCount sizes the list up front, so its capacity equals the number of rows.
      val _result: MutableList<Reaction> = ArrayList<Reaction>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Reaction
        val _tmpPostUid: String
        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
        val _tmpPostAuthor: NodeId
        // The stored text is wrapped back into a NodeId, mirroring the .value written by the
        // insert adapter.
        _tmpPostAuthor = NodeId(_cursor.getString(_cursorIndexOfPostAuthor))
        val _tmpAuthorNodeId: NodeId
        _tmpAuthorNodeId = NodeId(_cursor.getString(_cursorIndexOfAuthorNodeId))
        val _tmpEmoji: String
        _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji)
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        // isNull is tested first so a NULL column becomes a null BlobHash rather than a wrapper
        // built from a missing string.
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
        }
        // Cursor.getLong on a NULL column is not defined to return null, so the isNull test is
        // what keeps an absent circleId null instead of a number.
        val _tmpCircleId: Long?
        if (_cursor.isNull(_cursorIndexOfCircleId)) {
          _tmpCircleId = null
        } else {
          _tmpCircleId = _cursor.getLong(_cursorIndexOfCircleId)
        }
        // The same isNull test keeps a live row's removedAt null. If the NULL were read as 0, the
        // rebuilt Reaction would look removed.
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
          _tmpRemovalBlobHash = BlobHash(_cursor.getString(_cursorIndexOfRemovalBlobHash))
        }
        val _tmpAudience: Audience
        // An audience string other than the two known names throws, which aborts the whole list;
        // the finally block still closes the cursor and releases the statement.
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        // The constructor takes every column except id, which is assigned on the next line.
        _item = Reaction(_tmpPostUid,_tmpPostAuthor,_tmpAuthorNodeId,_tmpEmoji,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
        // Without this assignment the Reaction keeps whatever default id its class gives it, and a
        // later delete or markRemoved by id would target the wrong row.
        _item.id = _cursor.getLong(_cursorIndexOfId)
        _result.add(_item)
      }
      return _result
    } finally {
      // The cursor is closed before the pooled statement is released, so the statement is not
      // reused while a cursor still reads from it.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns a LiveData that reruns the same live-reactions query, oldest first, whenever Room
   * reports a change to the reaction table while the LiveData is observed. Each rerun delivers a
   * newly built list.
   */
  override fun reactionsForPostLive(postAuthor: NodeId, postUid: String): LiveData<List<Reaction>> {
    val _sql: String =
        "SELECT * FROM reaction WHERE postAuthor = ? AND postUid = ? AND removedAt IS NULL ORDER BY timestamp ASC"
    // The query is bound once here and reused by every rerun, so it is not released at the end of
    // each call.
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, postAuthor.value)
    _argIndex = 2
    _statement.bindString(_argIndex, postUid)
    // The table list tells the invalidation tracker which writes trigger a rerun. Here any write
    // to reaction does, even one on an unrelated post. The false argument means the query is not
    // wrapped in a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("reaction"), false, object :
        Callable<List<Reaction>?> {
      // Runs once per refresh. It opens a fresh cursor on the shared statement and builds the list
      // with the same column mapping as reactionsForPost.
      override fun call(): List<Reaction>? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
          val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
          val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
          val _cursorIndexOfEmoji: Int = getColumnIndexOrThrow(_cursor, "emoji")
          val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
          val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
          val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
          val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
          val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
          val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
          val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          // Each refresh builds a new list; earlier lists already delivered are not modified.
          val _result: MutableList<Reaction> = ArrayList<Reaction>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Reaction
            val _tmpPostUid: String
            _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
            val _tmpPostAuthor: NodeId
            _tmpPostAuthor = NodeId(_cursor.getString(_cursorIndexOfPostAuthor))
            val _tmpAuthorNodeId: NodeId
            _tmpAuthorNodeId = NodeId(_cursor.getString(_cursorIndexOfAuthorNodeId))
            val _tmpEmoji: String
            _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji)
            val _tmpTimestamp: Long
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
            val _tmpSignature: String
            _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
            val _tmpBlobHash: BlobHash?
            if (_cursor.isNull(_cursorIndexOfBlobHash)) {
              _tmpBlobHash = null
            } else {
              _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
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
              _tmpRemovalBlobHash = BlobHash(_cursor.getString(_cursorIndexOfRemovalBlobHash))
            }
            val _tmpAudience: Audience
            _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
            _item = Reaction(_tmpPostUid,_tmpPostAuthor,_tmpAuthorNodeId,_tmpEmoji,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
            _item.id = _cursor.getLong(_cursorIndexOfId)
            _result.add(_item)
          }
          return _result
        } finally {
          // Only the cursor is closed per run; the statement must survive for the next refresh.
          _cursor.close()
        }
      }

      // Hands the pooled statement back when the callable object is garbage collected, so when
      // that happens depends on the collector rather than on any call here.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Returns the live reactions one node left on one post, one per emoji row. The SQL has no ORDER
   * BY, so the order of the list is not defined.
   */
  override fun myReactionsForPost(
    postAuthor: NodeId,
    postUid: String,
    nodeId: NodeId,
  ): List<Reaction> {
    val _sql: String =
        "SELECT * FROM reaction WHERE postAuthor = ? AND postUid = ? AND authorNodeId = ? AND removedAt IS NULL"
    // Sized for three bind arguments: post author, post uid and reacting node, in that placeholder
    // order.
    val _statement: RoomSQLiteQuery = acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, postAuthor.value)
    _argIndex = 2
    _statement.bindString(_argIndex, postUid)
    _argIndex = 3
    // The reacting node is bound last, matching the third placeholder, authorNodeId = ?.
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
      val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
      val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
      val _cursorIndexOfEmoji: Int = getColumnIndexOrThrow(_cursor, "emoji")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
      val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // No rows, including when every matching row is stamped removed, gives an empty list.
      val _result: MutableList<Reaction> = ArrayList<Reaction>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Reaction
        val _tmpPostUid: String
        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
        val _tmpPostAuthor: NodeId
        _tmpPostAuthor = NodeId(_cursor.getString(_cursorIndexOfPostAuthor))
        val _tmpAuthorNodeId: NodeId
        _tmpAuthorNodeId = NodeId(_cursor.getString(_cursorIndexOfAuthorNodeId))
        val _tmpEmoji: String
        _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji)
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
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
          _tmpRemovalBlobHash = BlobHash(_cursor.getString(_cursorIndexOfRemovalBlobHash))
        }
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Reaction(_tmpPostUid,_tmpPostAuthor,_tmpAuthorNodeId,_tmpEmoji,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
   * Looks up one live reaction by post, reacting node and exact emoji. It returns null both when
   * no row exists and when the only matching rows are stamped removed. LIMIT 1 picks an arbitrary
   * row if several live ones match.
   */
  override fun findReaction(
    postAuthor: NodeId,
    postUid: String,
    nodeId: NodeId,
    emoji: String,
  ): Reaction? {
    val _sql: String =
        "SELECT * FROM reaction WHERE postAuthor = ? AND postUid = ? AND authorNodeId = ? AND emoji = ? AND removedAt IS NULL LIMIT 1"
    // Four bind arguments, bound in the same order as the four equality tests in the SQL.
    val _statement: RoomSQLiteQuery = acquire(_sql, 4)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, postAuthor.value)
    _argIndex = 2
    _statement.bindString(_argIndex, postUid)
    _argIndex = 3
    _statement.bindString(_argIndex, nodeId.value)
    _argIndex = 4
    _statement.bindString(_argIndex, emoji)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
      val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
      val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
      val _cursorIndexOfEmoji: Int = getColumnIndexOrThrow(_cursor, "emoji")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
      val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Reaction?
      if (_cursor.moveToFirst()) {
        val _tmpPostUid: String
        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
        val _tmpPostAuthor: NodeId
        _tmpPostAuthor = NodeId(_cursor.getString(_cursorIndexOfPostAuthor))
        val _tmpAuthorNodeId: NodeId
        _tmpAuthorNodeId = NodeId(_cursor.getString(_cursorIndexOfAuthorNodeId))
        val _tmpEmoji: String
        _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji)
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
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
          _tmpRemovalBlobHash = BlobHash(_cursor.getString(_cursorIndexOfRemovalBlobHash))
        }
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _result =
            Reaction(_tmpPostUid,_tmpPostAuthor,_tmpAuthorNodeId,_tmpEmoji,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
        // The single row's id is set the same way as in the list queries, so the returned object
        // can be passed straight to delete or markRemoved.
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
   * Same lookup as findReaction without the removedAt filter, so it can return a row already
   * stamped by markRemoved. A null here means no row exists at all for the four values, which
   * findReaction alone cannot tell apart from a removed one.
   */
  override fun findAny(
    postAuthor: NodeId,
    postUid: String,
    nodeId: NodeId,
    emoji: String,
  ): Reaction? {
    // Without removedAt in the WHERE clause, LIMIT 1 may pick either a live or a removed row when
    // both exist for the same four values.
    val _sql: String =
        "SELECT * FROM reaction WHERE postAuthor = ? AND postUid = ? AND authorNodeId = ? AND emoji = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 4)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, postAuthor.value)
    _argIndex = 2
    _statement.bindString(_argIndex, postUid)
    _argIndex = 3
    _statement.bindString(_argIndex, nodeId.value)
    _argIndex = 4
    _statement.bindString(_argIndex, emoji)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
      val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
      val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
      val _cursorIndexOfEmoji: Int = getColumnIndexOrThrow(_cursor, "emoji")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
      val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Reaction?
      if (_cursor.moveToFirst()) {
        val _tmpPostUid: String
        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
        val _tmpPostAuthor: NodeId
        _tmpPostAuthor = NodeId(_cursor.getString(_cursorIndexOfPostAuthor))
        val _tmpAuthorNodeId: NodeId
        _tmpAuthorNodeId = NodeId(_cursor.getString(_cursorIndexOfAuthorNodeId))
        val _tmpEmoji: String
        _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji)
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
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
          // removedAt is returned as stored, so callers can check it to see whether the found row
          // is live.
          _tmpRemovedAt = _cursor.getLong(_cursorIndexOfRemovedAt)
        }
        val _tmpRemovalBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfRemovalBlobHash)) {
          _tmpRemovalBlobHash = null
        } else {
          _tmpRemovalBlobHash = BlobHash(_cursor.getString(_cursorIndexOfRemovalBlobHash))
        }
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _result =
            Reaction(_tmpPostUid,_tmpPostAuthor,_tmpAuthorNodeId,_tmpEmoji,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
   * Returns every row one node wrote in one circle that carries a blob hash or a removal hash,
   * removed rows included. A row with blobHash NULL and removalBlobHash h is returned; a row where
   * both are NULL is not.
   */
  override fun ownForCircle(nodeId: NodeId, circleId: Long): List<Reaction> {
    val _sql: String =
        "SELECT * FROM reaction WHERE authorNodeId = ? AND circleId = ? AND (blobHash IS NOT NULL OR removalBlobHash IS NOT NULL)"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId.value)
    _argIndex = 2
    // circleId is bound as a number, and rows whose circleId is NULL never equal it.
    _statement.bindLong(_argIndex, circleId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
      val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
      val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
      val _cursorIndexOfEmoji: Int = getColumnIndexOrThrow(_cursor, "emoji")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
      val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // The SQL has no ORDER BY, so rows come back in no defined order.
      val _result: MutableList<Reaction> = ArrayList<Reaction>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Reaction
        val _tmpPostUid: String
        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
        val _tmpPostAuthor: NodeId
        _tmpPostAuthor = NodeId(_cursor.getString(_cursorIndexOfPostAuthor))
        val _tmpAuthorNodeId: NodeId
        _tmpAuthorNodeId = NodeId(_cursor.getString(_cursorIndexOfAuthorNodeId))
        val _tmpEmoji: String
        _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji)
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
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
          _tmpRemovalBlobHash = BlobHash(_cursor.getString(_cursorIndexOfRemovalBlobHash))
        }
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Reaction(_tmpPostUid,_tmpPostAuthor,_tmpAuthorNodeId,_tmpEmoji,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
   * Returns every row one node wrote with audience PUBLIC that carries either hash, removed rows
   * included, regardless of circleId.
   */
  override fun ownPublic(nodeId: NodeId): List<Reaction> {
    // The literal 'PUBLIC' must equal what __Audience_enumToString stores for Audience.PUBLIC, or
    // this query silently returns nothing.
    val _sql: String =
        "SELECT * FROM reaction WHERE authorNodeId = ? AND audience = 'PUBLIC' AND (blobHash IS NOT NULL OR removalBlobHash IS NOT NULL)"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // Only one argument is bound; the audience test is part of the SQL text.
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
      val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
      val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
      val _cursorIndexOfEmoji: Int = getColumnIndexOrThrow(_cursor, "emoji")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
      val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Reaction> = ArrayList<Reaction>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Reaction
        val _tmpPostUid: String
        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
        val _tmpPostAuthor: NodeId
        _tmpPostAuthor = NodeId(_cursor.getString(_cursorIndexOfPostAuthor))
        val _tmpAuthorNodeId: NodeId
        _tmpAuthorNodeId = NodeId(_cursor.getString(_cursorIndexOfAuthorNodeId))
        val _tmpEmoji: String
        _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji)
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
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
          _tmpRemovalBlobHash = BlobHash(_cursor.getString(_cursorIndexOfRemovalBlobHash))
        }
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Reaction(_tmpPostUid,_tmpPostAuthor,_tmpAuthorNodeId,_tmpEmoji,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
   * Finds a reaction by one node whose blobHash or removalBlobHash equals the given hash. Removed
   * rows qualify, and LIMIT 1 returns an arbitrary one when several match.
   */
  override fun findByAuthorAndBlob(author: NodeId, hash: BlobHash): Reaction? {
    val _sql: String =
        "SELECT * FROM reaction WHERE authorNodeId = ? AND (blobHash = ? OR removalBlobHash = ?) LIMIT 1"
    val _statement: RoomSQLiteQuery = acquire(_sql, 3)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, author.value)
    _argIndex = 2
    // The same hash is bound to both placeholders 2 and 3, one for each column in the OR.
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 3
    // A NULL column never equals the bound hash, so a row matches only through a column that holds
    // a value.
    _statement.bindString(_argIndex, hash.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
      val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
      val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
      val _cursorIndexOfEmoji: Int = getColumnIndexOrThrow(_cursor, "emoji")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
      val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Reaction?
      if (_cursor.moveToFirst()) {
        val _tmpPostUid: String
        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
        val _tmpPostAuthor: NodeId
        _tmpPostAuthor = NodeId(_cursor.getString(_cursorIndexOfPostAuthor))
        val _tmpAuthorNodeId: NodeId
        _tmpAuthorNodeId = NodeId(_cursor.getString(_cursorIndexOfAuthorNodeId))
        val _tmpEmoji: String
        _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji)
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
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
          _tmpRemovalBlobHash = BlobHash(_cursor.getString(_cursorIndexOfRemovalBlobHash))
        }
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _result =
            Reaction(_tmpPostUid,_tmpPostAuthor,_tmpAuthorNodeId,_tmpEmoji,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
   * Reports whether any row, by any author and live or removed, has the hash in blobHash or
   * removalBlobHash. No Reaction is built.
   */
  override fun reactionExists(hash: BlobHash): Boolean {
    val _sql: String =
        "SELECT EXISTS(SELECT 1 FROM reaction WHERE blobHash = ? OR removalBlobHash = ?)"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    // The hash goes into both placeholders, one per column in the OR.
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 2
    _statement.bindString(_argIndex, hash.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Boolean
      // EXISTS always produces exactly one row holding 0 or 1, so column 0 is read as an int and
      // anything nonzero counts as true.
      if (_cursor.moveToFirst()) {
        val _tmp: Int
        _tmp = _cursor.getInt(0)
        _result = _tmp != 0
      } else {
        // Reached only if the cursor has no row, which is treated as not found.
        _result = false
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Counts the live reactions on one post per emoji, most used first. For example, live rows with
   * emojis x, x and y give [EmojiCount(x, 2), EmojiCount(y, 1)]. Emojis with equal counts come
   * back in no defined order.
   */
  override fun reactionCountsForPost(postAuthor: NodeId, postUid: String): List<EmojiCount> {
    val _sql: String =
        "SELECT emoji, COUNT(*) as count FROM reaction WHERE postAuthor = ? AND postUid = ? AND removedAt IS NULL GROUP BY emoji ORDER BY count DESC"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, postAuthor.value)
    _argIndex = 2
    _statement.bindString(_argIndex, postUid)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // No rows gives an empty list, and a post whose reactions are all removed also counts as
      // empty.
      val _result: MutableList<EmojiCount> = ArrayList<EmojiCount>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: EmojiCount
        val _tmpEmoji: String
        // Columns are read by position because the SELECT names exactly two: 0 is emoji and 1 is
        // the count alias.
        _tmpEmoji = _cursor.getString(0)
        val _tmpCount: Int
        // COUNT(*) is read as an Int; each group has at least one row, so the value is 1 or more.
        _tmpCount = _cursor.getInt(1)
        _item = EmojiCount(_tmpEmoji,_tmpCount)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns every row on one post, live and removed, unlike reactionsForPost. No ORDER BY, so the
   * order is not defined.
   */
  override fun allForPost(postAuthor: NodeId, postUid: String): List<Reaction> {
    val _sql: String = "SELECT * FROM reaction WHERE postAuthor = ? AND postUid = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, postAuthor.value)
    _argIndex = 2
    // Only author and uid are bound; no removedAt test follows, which is why stamped rows are
    // included.
    _statement.bindString(_argIndex, postUid)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
      val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
      val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
      val _cursorIndexOfEmoji: Int = getColumnIndexOrThrow(_cursor, "emoji")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
      val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Reaction> = ArrayList<Reaction>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Reaction
        val _tmpPostUid: String
        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
        val _tmpPostAuthor: NodeId
        _tmpPostAuthor = NodeId(_cursor.getString(_cursorIndexOfPostAuthor))
        val _tmpAuthorNodeId: NodeId
        _tmpAuthorNodeId = NodeId(_cursor.getString(_cursorIndexOfAuthorNodeId))
        val _tmpEmoji: String
        _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji)
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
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
          _tmpRemovalBlobHash = BlobHash(_cursor.getString(_cursorIndexOfRemovalBlobHash))
        }
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Reaction(_tmpPostUid,_tmpPostAuthor,_tmpAuthorNodeId,_tmpEmoji,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
   * Returns every row written by one node across all posts, live and removed, in no defined order.
   */
  override fun allBy(nodeId: NodeId): List<Reaction> {
    val _sql: String = "SELECT * FROM reaction WHERE authorNodeId = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, nodeId.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
      val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
      val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
      val _cursorIndexOfEmoji: Int = getColumnIndexOrThrow(_cursor, "emoji")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
      val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // A node with no reactions gives an empty list.
      val _result: MutableList<Reaction> = ArrayList<Reaction>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Reaction
        val _tmpPostUid: String
        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
        val _tmpPostAuthor: NodeId
        _tmpPostAuthor = NodeId(_cursor.getString(_cursorIndexOfPostAuthor))
        val _tmpAuthorNodeId: NodeId
        _tmpAuthorNodeId = NodeId(_cursor.getString(_cursorIndexOfAuthorNodeId))
        val _tmpEmoji: String
        _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji)
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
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
          _tmpRemovalBlobHash = BlobHash(_cursor.getString(_cursorIndexOfRemovalBlobHash))
        }
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Reaction(_tmpPostUid,_tmpPostAuthor,_tmpAuthorNodeId,_tmpEmoji,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
   * Returns every reaction left by anyone on any post written by the given author, live and
   * removed, in no defined order.
   */
  override fun allOnPostsBy(postAuthor: NodeId): List<Reaction> {
    val _sql: String = "SELECT * FROM reaction WHERE postAuthor = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    // Binds the post author, not the reacting node, so this differs from allBy, which filters on
    // authorNodeId.
    _statement.bindString(_argIndex, postAuthor.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
      val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
      val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
      val _cursorIndexOfEmoji: Int = getColumnIndexOrThrow(_cursor, "emoji")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
      val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<Reaction> = ArrayList<Reaction>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: Reaction
        val _tmpPostUid: String
        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
        val _tmpPostAuthor: NodeId
        _tmpPostAuthor = NodeId(_cursor.getString(_cursorIndexOfPostAuthor))
        val _tmpAuthorNodeId: NodeId
        _tmpAuthorNodeId = NodeId(_cursor.getString(_cursorIndexOfAuthorNodeId))
        val _tmpEmoji: String
        _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji)
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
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
          _tmpRemovalBlobHash = BlobHash(_cursor.getString(_cursorIndexOfRemovalBlobHash))
        }
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _item = Reaction(_tmpPostUid,_tmpPostAuthor,_tmpAuthorNodeId,_tmpEmoji,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
   * Finds a reaction whose blobHash equals the hash, removed rows included. It does not look at
   * removalBlobHash, unlike findByAuthorAndBlob and reactionExists.
   */
  override fun findByHash(hash: BlobHash): Reaction? {
    // The SQL has no LIMIT, so when several rows share the hash, moveToFirst below takes whichever
    // comes first and the rest are skipped.
    val _sql: String = "SELECT * FROM reaction WHERE blobHash = ?"
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, hash.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
      val _cursorIndexOfPostAuthor: Int = getColumnIndexOrThrow(_cursor, "postAuthor")
      val _cursorIndexOfAuthorNodeId: Int = getColumnIndexOrThrow(_cursor, "authorNodeId")
      val _cursorIndexOfEmoji: Int = getColumnIndexOrThrow(_cursor, "emoji")
      val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_cursor, "timestamp")
      val _cursorIndexOfSignature: Int = getColumnIndexOrThrow(_cursor, "signature")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      val _cursorIndexOfRemovedAt: Int = getColumnIndexOrThrow(_cursor, "removedAt")
      val _cursorIndexOfRemovalBlobHash: Int = getColumnIndexOrThrow(_cursor, "removalBlobHash")
      val _cursorIndexOfAudience: Int = getColumnIndexOrThrow(_cursor, "audience")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: Reaction?
      if (_cursor.moveToFirst()) {
        val _tmpPostUid: String
        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
        val _tmpPostAuthor: NodeId
        _tmpPostAuthor = NodeId(_cursor.getString(_cursorIndexOfPostAuthor))
        val _tmpAuthorNodeId: NodeId
        _tmpAuthorNodeId = NodeId(_cursor.getString(_cursorIndexOfAuthorNodeId))
        val _tmpEmoji: String
        _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji)
        val _tmpTimestamp: Long
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp)
        val _tmpSignature: String
        _tmpSignature = _cursor.getString(_cursorIndexOfSignature)
        val _tmpBlobHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfBlobHash)) {
          _tmpBlobHash = null
        } else {
          _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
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
          _tmpRemovalBlobHash = BlobHash(_cursor.getString(_cursorIndexOfRemovalBlobHash))
        }
        val _tmpAudience: Audience
        _tmpAudience = __Audience_stringToEnum(_cursor.getString(_cursorIndexOfAudience))
        _result =
            Reaction(_tmpPostUid,_tmpPostAuthor,_tmpAuthorNodeId,_tmpEmoji,_tmpTimestamp,_tmpSignature,_tmpBlobHash,_tmpCircleId,_tmpRemovedAt,_tmpRemovalBlobHash,_tmpAudience)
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
   * Maps each Audience constant to the text stored in the audience column. The when must cover
   * every constant, so adding one to Audience will not compile until a mapping is added here, in
   * __Audience_stringToEnum and wherever SQL compares the text.
   */
  private fun __Audience_enumToString(_value: Audience): String = when (_value) {
    Audience.CIRCLE -> "CIRCLE"
    Audience.PUBLIC -> "PUBLIC"
  }

  /**
   * Reverses the mapping above. The match is exact and case-sensitive, so text such as "public"
   * throws IllegalArgumentException. That exception propagates out of whichever query is reading
   * the row.
   */
  private fun __Audience_stringToEnum(_value: String): Audience = when (_value) {
    "CIRCLE" -> Audience.CIRCLE
    "PUBLIC" -> Audience.PUBLIC
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Reports an empty list of required converters, because NodeId, BlobHash and Audience are all
   * converted inline in this class.
   */
  companion object {
    @JvmStatic
    fun getRequiredConverters(): List<Class<*>> = emptyList<Class<*>>()
  }
}
