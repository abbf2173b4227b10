/*
 * Reads and writes the postfile table of a Room database, where each row is one attachment of a
 * post, optionally tagged with a copyId. Writes go through one insert adapter and a fixed set of
 * shared UPDATE and DELETE statements; each write binds its arguments in placeholder order, runs
 * inside its own transaction and hands the statement back in a finally block. Reads take a pooled
 * RoomSQLiteQuery, map each cursor row into a PostFile (or a count, flag or EvictableAttachment),
 * and close the cursor and release the query in finally. A row whose copyId is NULL is the set
 * shown for its post; moveShownToCopy and showCopy move rows between that shown set and a numbered
 * copy. The cached flags and size columns feed the storage and eviction queries, which join post
 * and identity, count each distinct hash once, and leave out hashes used by the owner's own posts
 * or by any cached thumbnail.
 */
package com.velvavo.bailiwick.models.db

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import kotlin.jvm.JvmStatic

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class PostFileDao_Impl(
  __db: RoomDatabase,
) : PostFileDao {
  /**
   * The database every statement and query runs against; the writes also use it to open, mark
   * successful and end their transactions.
   */
  private val __db: RoomDatabase

  /**
   * Binds one PostFile into the INSERT statement; only insert uses it.
   */
  private val __insertionAdapterOfPostFile: EntityInsertionAdapter<PostFile>

  /**
   * Each of these shared statements holds one fixed UPDATE or DELETE and is taken with acquire and
   * given back with release by exactly one method, so its SQL and that method's bind order must be
   * changed together.
   */
  private val __preparedStmtOfMoveShownToCopy: SharedSQLiteStatement

  private val __preparedStmtOfShowCopy: SharedSQLiteStatement

  private val __preparedStmtOfMarkFetched: SharedSQLiteStatement

  private val __preparedStmtOfMarkFetchedAgain: SharedSQLiteStatement

  private val __preparedStmtOfMarkEvicted: SharedSQLiteStatement

  private val __preparedStmtOfMarkThumbnailCached: SharedSQLiteStatement

  private val __preparedStmtOfUpdateMetadata: SharedSQLiteStatement

  private val __preparedStmtOfDelete: SharedSQLiteStatement

  private val __preparedStmtOfDeleteShownForPost: SharedSQLiteStatement

  private val __preparedStmtOfDeleteForCopy: SharedSQLiteStatement

  private val __preparedStmtOfDeleteForPost: SharedSQLiteStatement

  /**
   * Builds the insert adapter and one shared statement per write method; each object here only
   * supplies its SQL text and, for the adapter, the code that binds an entity.
   */
  init {
    this.__db = __db
    this.__insertionAdapterOfPostFile = object : EntityInsertionAdapter<PostFile>(__db) {
      // INSERT OR IGNORE skips a row that would break a uniqueness constraint instead of raising
      // an error. nullif(?, 0) turns an id of 0 into NULL, so an entity whose id was never set is
      // written with NULL in the id column, while any other id is written as it is.
      public override fun createQuery(): String = "INSERT OR IGNORE INTO `PostFile` (`postId`,`blobHash`,`mimeType`,`plainHash`,`size`,`storedSize`,`cached`,`width`,`height`,`durationMs`,`thumbnailHash`,`blurHash`,`thumbnailCached`,`thumbnailSize`,`thumbnailStoredSize`,`copyId`,`fetchedAgainAt`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))"

      // Placeholder numbers follow the column list in createQuery, 1 for postId through 18 for id;
      // adding, removing or reordering a column means changing the list and these indexes
      // together, or values land in the wrong columns.
      public override fun bind(statement: SupportSQLiteStatement, entity: PostFile) {
        statement.bindLong(1, entity.postId)
        // BlobHash is stored as its string value; it is unwrapped here and wrapped again in every
        // reader, which is why no type converter is registered in the companion.
        statement.bindString(2, entity.blobHash.value)
        statement.bindString(3, entity.mimeType)
        // Nullable fields bind SQL NULL when absent, so a missing plainHash, size or dimension is
        // stored as NULL, not as 0 or an empty string.
        val _tmpPlainHash: BlobHash? = entity.plainHash
        val _tmpPlainHash_1: String? = _tmpPlainHash?.value
        if (_tmpPlainHash_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, _tmpPlainHash_1)
        }
        val _tmpSize: Long? = entity.size
        if (_tmpSize == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpSize)
        }
        val _tmpStoredSize: Long? = entity.storedSize
        if (_tmpStoredSize == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpStoredSize)
        }
        // Booleans are stored as the integers 1 and 0; the readers turn any nonzero value back
        // into true.
        val _tmp: Int = if (entity.cached) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        val _tmpWidth: Int? = entity.width
        if (_tmpWidth == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpWidth.toLong())
        }
        val _tmpHeight: Int? = entity.height
        if (_tmpHeight == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpHeight.toLong())
        }
        val _tmpDurationMs: Long? = entity.durationMs
        if (_tmpDurationMs == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpDurationMs)
        }
        val _tmpThumbnailHash: BlobHash? = entity.thumbnailHash
        val _tmpThumbnailHash_1: String? = _tmpThumbnailHash?.value
        if (_tmpThumbnailHash_1 == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, _tmpThumbnailHash_1)
        }
        val _tmpBlurHash: String? = entity.blurHash
        if (_tmpBlurHash == null) {
          statement.bindNull(12)
        } else {
          statement.bindString(12, _tmpBlurHash)
        }
        val _tmp_1: Int = if (entity.thumbnailCached) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        val _tmpThumbnailSize: Long? = entity.thumbnailSize
        if (_tmpThumbnailSize == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpThumbnailSize)
        }
        val _tmpThumbnailStoredSize: Long? = entity.thumbnailStoredSize
        if (_tmpThumbnailStoredSize == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpThumbnailStoredSize)
        }
        // A NULL copyId marks the row as shown for its post; a number ties it to that copy, which
        // filesForPost and deleteShownForPost then leave out.
        val _tmpCopyId: Long? = entity.copyId
        if (_tmpCopyId == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmpCopyId)
        }
        // NULL until markFetchedAgain sets it; evictableContactFiles treats NULL as 0 when
        // choosing the later of this and the post's timestamp.
        val _tmpFetchedAgainAt: Long? = entity.fetchedAgainAt
        if (_tmpFetchedAgainAt == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmpFetchedAgainAt)
        }
        // Bound last to match the trailing nullif(?, 0): for example id 0 is bound as 0 and nullif
        // yields NULL, while id 42 is stored as 42.
        statement.bindLong(18, entity.id)
      }
    }
    this.__preparedStmtOfMoveShownToCopy = object : SharedSQLiteStatement(__db) {
      // Only rows still shown for the post (copyId NULL) get the copy id, so rows already tagged
      // with an earlier copy keep their tag.
      public override fun createQuery(): String = "UPDATE postfile SET copyId = ? WHERE postId = ? AND copyId IS NULL"
    }
    this.__preparedStmtOfShowCopy = object : SharedSQLiteStatement(__db) {
      // Matches on copyId alone, with no post filter, and returns every row of that copy to the
      // shown state; rows already shown are not touched, so the post ends up with both sets shown
      // unless the earlier shown rows were moved or deleted first.
      public override fun createQuery(): String = "UPDATE postfile SET copyId = NULL WHERE copyId = ?"
    }
    this.__preparedStmtOfMarkFetched = object : SharedSQLiteStatement(__db) {
      // Keyed by blobHash, not by id, so every row that shares the hash, across posts and copies,
      // is marked cached with the same two sizes in one statement.
      public override fun createQuery(): String = "UPDATE postfile SET cached = 1, size = ?, storedSize = ? WHERE blobHash = ?"
    }
    this.__preparedStmtOfMarkFetchedAgain = object : SharedSQLiteStatement(__db) {
      // Also keyed by hash: every row of the blob gets the same timestamp, which
      // evictableContactFiles can use in place of an older post timestamp.
      public override fun createQuery(): String = "UPDATE postfile SET fetchedAgainAt = ? WHERE blobHash = ?"
    }
    this.__preparedStmtOfMarkEvicted = object : SharedSQLiteStatement(__db) {
      // Clears cached on every row with the hash but keeps size and storedSize;
      // contactStorageBytes and evictableContactFiles stop counting these rows only because they
      // filter on cached = 1.
      public override fun createQuery(): String = "UPDATE postfile SET cached = 0 WHERE blobHash = ?"
    }
    this.__preparedStmtOfMarkThumbnailCached = object : SharedSQLiteStatement(__db) {
      // Keyed by row id, unlike the blob marks, so other rows that share the same thumbnailHash
      // keep their own thumbnailCached value and sizes.
      public override fun createQuery(): String = "UPDATE postfile SET thumbnailCached = 1, thumbnailSize = ?, thumbnailStoredSize = ? WHERE id = ?"
    }
    this.__preparedStmtOfUpdateMetadata = object : SharedSQLiteStatement(__db) {
      // Sets these five columns on one row; storedSize, mimeType, durationMs and the thumbnail
      // columns are left as they were.
      public override fun createQuery(): String = "UPDATE postfile SET plainHash = ?, size = ?, width = ?, height = ?, blurHash = ? WHERE id = ?"
    }
    this.__preparedStmtOfDelete = object : SharedSQLiteStatement(__db) {
      // Removes one row by id; the stored blob itself is not touched, and isReferenced or
      // isHeldElsewhere report whether the hash still has other users.
      public override fun createQuery(): String = "DELETE FROM postfile WHERE id = ?"
    }
    this.__preparedStmtOfDeleteShownForPost = object : SharedSQLiteStatement(__db) {
      // Removes only the shown rows of the post, keeping rows that belong to any copy.
      public override fun createQuery(): String = "DELETE FROM postfile WHERE postId = ? AND copyId IS NULL"
    }
    this.__preparedStmtOfDeleteForCopy = object : SharedSQLiteStatement(__db) {
      // Removes every row of the copy, whatever post it belongs to; shown rows never match because
      // copyId = ? is false for NULL.
      public override fun createQuery(): String = "DELETE FROM postfile WHERE copyId = ?"
    }
    this.__preparedStmtOfDeleteForPost = object : SharedSQLiteStatement(__db) {
      // Removes all rows of the post, shown and copied alike.
      public override fun createQuery(): String = "DELETE FROM postfile WHERE postId = ?"
    }
  }

  /**
   * Runs the adapter in its own transaction and returns the row id it reports; when INSERT OR
   * IGNORE skips the row, the Android insert call reports -1 instead of throwing, so callers must
   * check for it.
   */
  public override fun insert(postFile: PostFile): Long {
    // Room's guard for these blocking calls: it throws if a suspending Room transaction is active
    // in a way this thread cannot join, instead of running the statement outside it.
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      val _result: Long = __insertionAdapterOfPostFile.insertAndReturnId(postFile)
      // Without this mark, endTransaction in the finally block rolls the insert back; an exception
      // from the adapter skips this line, so a failed insert leaves no row behind.
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Tags the shown rows of postId with copyId; rows already in other copies are left alone.
   */
  public override fun moveShownToCopy(postId: Long, copyId: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfMoveShownToCopy.acquire()
    var _argIndex: Int = 1
    // copyId is bound first because SET copyId = ? comes before WHERE postId = ? in the SQL;
    // swapping the two would tag rows of the wrong post with a wrong copy id.
    _stmt.bindLong(_argIndex, copyId)
    _argIndex = 2
    _stmt.bindLong(_argIndex, postId)
    // The transaction sits inside the outer try, so the statement goes back through release even
    // when beginTransaction or the update throws; every write method below has the same shape.
    try {
      __db.beginTransaction()
      try {
        // The number of changed rows is not returned, so a post with no shown rows is a silent
        // no-op.
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      // Gives the shared statement back so the next acquire can reuse it; skipping this would
      // leave it marked as in use.
      __preparedStmtOfMoveShownToCopy.release(_stmt)
    }
  }

  /**
   * Returns every row of copyId to the shown state for whatever post it belongs to; the caller
   * sees no count of changed rows.
   */
  public override fun showCopy(copyId: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfShowCopy.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, copyId)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfShowCopy.release(_stmt)
    }
  }

  /**
   * Marks every row holding the blob as cached and records its two sizes; a hash with no rows
   * changes nothing and reports nothing.
   */
  public override fun markFetched(
    blob: BlobHash,
    size: Long,
    storedSize: Long,
  ) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfMarkFetched.acquire()
    var _argIndex: Int = 1
    // Bind order size, storedSize, hash follows the three placeholders in the SET and WHERE
    // clauses.
    _stmt.bindLong(_argIndex, size)
    _argIndex = 2
    _stmt.bindLong(_argIndex, storedSize)
    _argIndex = 3
    _stmt.bindString(_argIndex, blob.value)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfMarkFetched.release(_stmt)
    }
  }

  /**
   * Stores at unchanged for every row of the blob; the value is compared with post timestamps in
   * evictableContactFiles, so it needs the same unit.
   */
  public override fun markFetchedAgain(blob: BlobHash, at: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfMarkFetchedAgain.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, at)
    _argIndex = 2
    _stmt.bindString(_argIndex, blob.value)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfMarkFetchedAgain.release(_stmt)
    }
  }

  /**
   * Clears cached for every row of the blob; the recorded sizes stay, so a later markFetched
   * overwrites them anyway.
   */
  public override fun markEvicted(blob: BlobHash) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfMarkEvicted.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, blob.value)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfMarkEvicted.release(_stmt)
    }
  }

  /**
   * size and storedSize are written to thumbnailSize and thumbnailStoredSize for the one row with
   * this id; an unknown id updates nothing.
   */
  public override fun markThumbnailCached(
    id: Long,
    size: Long,
    storedSize: Long,
  ) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfMarkThumbnailCached.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, size)
    _argIndex = 2
    _stmt.bindLong(_argIndex, storedSize)
    _argIndex = 3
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
      __preparedStmtOfMarkThumbnailCached.release(_stmt)
    }
  }

  /**
   * Writes the metadata found for one row. plainHash and size are always set, while a null width,
   * height or blurHash binds NULL, which clears a stored value instead of keeping it.
   */
  public override fun updateMetadata(
    id: Long,
    plainHash: BlobHash,
    size: Long,
    width: Int?,
    height: Int?,
    blurHash: String?,
  ) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateMetadata.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, plainHash.value)
    _argIndex = 2
    _stmt.bindLong(_argIndex, size)
    _argIndex = 3
    // Placeholders 3 to 5 are the nullable ones; each branch binds either NULL or the value at the
    // same index, so the position count stays in step.
    if (width == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindLong(_argIndex, width.toLong())
    }
    _argIndex = 4
    if (height == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindLong(_argIndex, height.toLong())
    }
    _argIndex = 5
    if (blurHash == null) {
      _stmt.bindNull(_argIndex)
    } else {
      _stmt.bindString(_argIndex, blurHash)
    }
    _argIndex = 6
    // id comes last because it fills the WHERE id = ? placeholder after the five SET values.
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
      __preparedStmtOfUpdateMetadata.release(_stmt)
    }
  }

  /**
   * Deletes one row by id inside its own transaction; an unknown id is a silent no-op.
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
   * Deletes the shown rows of the post; rows belonging to copies stay.
   */
  public override fun deleteShownForPost(postId: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteShownForPost.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, postId)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteShownForPost.release(_stmt)
    }
  }

  /**
   * Deletes every row of the copy in one statement, across all posts.
   */
  public override fun deleteForCopy(copyId: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteForCopy.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, copyId)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteForCopy.release(_stmt)
    }
  }

  /**
   * Deletes every row of the post, shown and copied alike.
   */
  public override fun deleteForPost(postId: Long) {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteForPost.acquire()
    var _argIndex: Int = 1
    _stmt.bindLong(_argIndex, postId)
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteForPost.release(_stmt)
    }
  }

  /**
   * Returns every row of the table as PostFile objects in cursor order; the SQL has no ORDER BY,
   * so that order is whatever SQLite yields.
   */
  public override fun all(): List<PostFile> {
    val _sql: String = "SELECT * FROM postfile"
    // Takes a pooled query object for SQL with zero arguments; it must be released in the finally
    // block so the pool can reuse it.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Each index is looked up by name once before the loop; getColumnIndexOrThrow throws when a
      // column is missing, so a table lacking any of these 18 names fails before any row is
      // mapped.
      val _cursorIndexOfPostId: Int = getColumnIndexOrThrow(_cursor, "postId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfMimeType: Int = getColumnIndexOrThrow(_cursor, "mimeType")
      val _cursorIndexOfPlainHash: Int = getColumnIndexOrThrow(_cursor, "plainHash")
      val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
      val _cursorIndexOfStoredSize: Int = getColumnIndexOrThrow(_cursor, "storedSize")
      val _cursorIndexOfCached: Int = getColumnIndexOrThrow(_cursor, "cached")
      val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
      val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
      val _cursorIndexOfDurationMs: Int = getColumnIndexOrThrow(_cursor, "durationMs")
      val _cursorIndexOfThumbnailHash: Int = getColumnIndexOrThrow(_cursor, "thumbnailHash")
      val _cursorIndexOfBlurHash: Int = getColumnIndexOrThrow(_cursor, "blurHash")
      val _cursorIndexOfThumbnailCached: Int = getColumnIndexOrThrow(_cursor, "thumbnailCached")
      val _cursorIndexOfThumbnailSize: Int = getColumnIndexOrThrow(_cursor, "thumbnailSize")
      val _cursorIndexOfThumbnailStoredSize: Int = getColumnIndexOrThrow(_cursor, "thumbnailStoredSize")
      val _cursorIndexOfCopyId: Int = getColumnIndexOrThrow(_cursor, "copyId")
      val _cursorIndexOfFetchedAgainAt: Int = getColumnIndexOrThrow(_cursor, "fetchedAgainAt")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // Sized to the row count so it holds every row without growing; an empty table gives an
      // empty list, not null.
      val _result: MutableList<PostFile> = ArrayList<PostFile>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item: PostFile
        val _tmpPostId: Long
        _tmpPostId = _cursor.getLong(_cursorIndexOfPostId)
        val _tmpBlobHash: BlobHash
        // blobHash and mimeType are read straight into non-null fields with no NULL branch, unlike
        // the nullable columns that follow.
        _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
        val _tmpMimeType: String
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType)
        val _tmpPlainHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfPlainHash)) {
          _tmpPlainHash = null
        } else {
          _tmpPlainHash = BlobHash(_cursor.getString(_cursorIndexOfPlainHash))
        }
        val _tmpSize: Long?
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize)
        }
        val _tmpStoredSize: Long?
        if (_cursor.isNull(_cursorIndexOfStoredSize)) {
          _tmpStoredSize = null
        } else {
          _tmpStoredSize = _cursor.getLong(_cursorIndexOfStoredSize)
        }
        val _tmpCached: Boolean
        val _tmp: Int
        // cached is read as an int and compared with 0, so 1 or any other nonzero value becomes
        // true.
        _tmp = _cursor.getInt(_cursorIndexOfCached)
        _tmpCached = _tmp != 0
        val _tmpWidth: Int?
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null
        } else {
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
        }
        val _tmpHeight: Int?
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null
        } else {
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
        }
        val _tmpDurationMs: Long?
        if (_cursor.isNull(_cursorIndexOfDurationMs)) {
          _tmpDurationMs = null
        } else {
          _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs)
        }
        val _tmpThumbnailHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfThumbnailHash)) {
          _tmpThumbnailHash = null
        } else {
          _tmpThumbnailHash = BlobHash(_cursor.getString(_cursorIndexOfThumbnailHash))
        }
        val _tmpBlurHash: String?
        if (_cursor.isNull(_cursorIndexOfBlurHash)) {
          _tmpBlurHash = null
        } else {
          _tmpBlurHash = _cursor.getString(_cursorIndexOfBlurHash)
        }
        val _tmpThumbnailCached: Boolean
        val _tmp_1: Int
        _tmp_1 = _cursor.getInt(_cursorIndexOfThumbnailCached)
        _tmpThumbnailCached = _tmp_1 != 0
        val _tmpThumbnailSize: Long?
        if (_cursor.isNull(_cursorIndexOfThumbnailSize)) {
          _tmpThumbnailSize = null
        } else {
          _tmpThumbnailSize = _cursor.getLong(_cursorIndexOfThumbnailSize)
        }
        val _tmpThumbnailStoredSize: Long?
        if (_cursor.isNull(_cursorIndexOfThumbnailStoredSize)) {
          _tmpThumbnailStoredSize = null
        } else {
          _tmpThumbnailStoredSize = _cursor.getLong(_cursorIndexOfThumbnailStoredSize)
        }
        val _tmpCopyId: Long?
        if (_cursor.isNull(_cursorIndexOfCopyId)) {
          _tmpCopyId = null
        } else {
          _tmpCopyId = _cursor.getLong(_cursorIndexOfCopyId)
        }
        val _tmpFetchedAgainAt: Long?
        if (_cursor.isNull(_cursorIndexOfFetchedAgainAt)) {
          _tmpFetchedAgainAt = null
        } else {
          _tmpFetchedAgainAt = _cursor.getLong(_cursorIndexOfFetchedAgainAt)
        }
        // Arguments follow PostFile's constructor order; id is not among them and is set on the
        // row read right after.
        _item = PostFile(_tmpPostId,_tmpBlobHash,_tmpMimeType,_tmpPlainHash,_tmpSize,_tmpStoredSize,_tmpCached,_tmpWidth,_tmpHeight,_tmpDurationMs,_tmpThumbnailHash,_tmpBlurHash,_tmpThumbnailCached,_tmpThumbnailSize,_tmpThumbnailStoredSize,_tmpCopyId,_tmpFetchedAgainAt)
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        // id is assigned after construction, so an object built here carries the stored id that
        // find, delete and markThumbnailCached key on.
        _item.id = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      // The cursor is closed and the query released in finally, also when mapping a row throws.
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns only the shown rows of the post, those with copyId NULL; rows in copies are left out.
   */
  public override fun filesForPost(postId: Long): List<PostFile> {
    // copyId IS NULL is needed here because copyId = NULL never matches in SQL.
    val _sql: String = "SELECT * FROM postfile WHERE postId = ? AND copyId IS NULL"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, postId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostId: Int = getColumnIndexOrThrow(_cursor, "postId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfMimeType: Int = getColumnIndexOrThrow(_cursor, "mimeType")
      val _cursorIndexOfPlainHash: Int = getColumnIndexOrThrow(_cursor, "plainHash")
      val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
      val _cursorIndexOfStoredSize: Int = getColumnIndexOrThrow(_cursor, "storedSize")
      val _cursorIndexOfCached: Int = getColumnIndexOrThrow(_cursor, "cached")
      val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
      val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
      val _cursorIndexOfDurationMs: Int = getColumnIndexOrThrow(_cursor, "durationMs")
      val _cursorIndexOfThumbnailHash: Int = getColumnIndexOrThrow(_cursor, "thumbnailHash")
      val _cursorIndexOfBlurHash: Int = getColumnIndexOrThrow(_cursor, "blurHash")
      val _cursorIndexOfThumbnailCached: Int = getColumnIndexOrThrow(_cursor, "thumbnailCached")
      val _cursorIndexOfThumbnailSize: Int = getColumnIndexOrThrow(_cursor, "thumbnailSize")
      val _cursorIndexOfThumbnailStoredSize: Int = getColumnIndexOrThrow(_cursor, "thumbnailStoredSize")
      val _cursorIndexOfCopyId: Int = getColumnIndexOrThrow(_cursor, "copyId")
      val _cursorIndexOfFetchedAgainAt: Int = getColumnIndexOrThrow(_cursor, "fetchedAgainAt")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<PostFile> = ArrayList<PostFile>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item: PostFile
        val _tmpPostId: Long
        _tmpPostId = _cursor.getLong(_cursorIndexOfPostId)
        val _tmpBlobHash: BlobHash
        _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
        val _tmpMimeType: String
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType)
        val _tmpPlainHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfPlainHash)) {
          _tmpPlainHash = null
        } else {
          _tmpPlainHash = BlobHash(_cursor.getString(_cursorIndexOfPlainHash))
        }
        val _tmpSize: Long?
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize)
        }
        val _tmpStoredSize: Long?
        if (_cursor.isNull(_cursorIndexOfStoredSize)) {
          _tmpStoredSize = null
        } else {
          _tmpStoredSize = _cursor.getLong(_cursorIndexOfStoredSize)
        }
        val _tmpCached: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfCached)
        _tmpCached = _tmp != 0
        val _tmpWidth: Int?
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null
        } else {
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
        }
        val _tmpHeight: Int?
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null
        } else {
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
        }
        val _tmpDurationMs: Long?
        if (_cursor.isNull(_cursorIndexOfDurationMs)) {
          _tmpDurationMs = null
        } else {
          _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs)
        }
        val _tmpThumbnailHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfThumbnailHash)) {
          _tmpThumbnailHash = null
        } else {
          _tmpThumbnailHash = BlobHash(_cursor.getString(_cursorIndexOfThumbnailHash))
        }
        val _tmpBlurHash: String?
        if (_cursor.isNull(_cursorIndexOfBlurHash)) {
          _tmpBlurHash = null
        } else {
          _tmpBlurHash = _cursor.getString(_cursorIndexOfBlurHash)
        }
        val _tmpThumbnailCached: Boolean
        val _tmp_1: Int
        _tmp_1 = _cursor.getInt(_cursorIndexOfThumbnailCached)
        _tmpThumbnailCached = _tmp_1 != 0
        val _tmpThumbnailSize: Long?
        if (_cursor.isNull(_cursorIndexOfThumbnailSize)) {
          _tmpThumbnailSize = null
        } else {
          _tmpThumbnailSize = _cursor.getLong(_cursorIndexOfThumbnailSize)
        }
        val _tmpThumbnailStoredSize: Long?
        if (_cursor.isNull(_cursorIndexOfThumbnailStoredSize)) {
          _tmpThumbnailStoredSize = null
        } else {
          _tmpThumbnailStoredSize = _cursor.getLong(_cursorIndexOfThumbnailStoredSize)
        }
        val _tmpCopyId: Long?
        if (_cursor.isNull(_cursorIndexOfCopyId)) {
          _tmpCopyId = null
        } else {
          _tmpCopyId = _cursor.getLong(_cursorIndexOfCopyId)
        }
        val _tmpFetchedAgainAt: Long?
        if (_cursor.isNull(_cursorIndexOfFetchedAgainAt)) {
          _tmpFetchedAgainAt = null
        } else {
          _tmpFetchedAgainAt = _cursor.getLong(_cursorIndexOfFetchedAgainAt)
        }
        _item = PostFile(_tmpPostId,_tmpBlobHash,_tmpMimeType,_tmpPlainHash,_tmpSize,_tmpStoredSize,_tmpCached,_tmpWidth,_tmpHeight,_tmpDurationMs,_tmpThumbnailHash,_tmpBlurHash,_tmpThumbnailCached,_tmpThumbnailSize,_tmpThumbnailStoredSize,_tmpCopyId,_tmpFetchedAgainAt)
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        _item.id = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns the row with this id, or null when none matches; if several rows matched, only the
   * first would be mapped.
   */
  public override fun find(id: Long): PostFile? {
    val _sql: String = "SELECT * FROM postfile WHERE id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostId: Int = getColumnIndexOrThrow(_cursor, "postId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfMimeType: Int = getColumnIndexOrThrow(_cursor, "mimeType")
      val _cursorIndexOfPlainHash: Int = getColumnIndexOrThrow(_cursor, "plainHash")
      val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
      val _cursorIndexOfStoredSize: Int = getColumnIndexOrThrow(_cursor, "storedSize")
      val _cursorIndexOfCached: Int = getColumnIndexOrThrow(_cursor, "cached")
      val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
      val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
      val _cursorIndexOfDurationMs: Int = getColumnIndexOrThrow(_cursor, "durationMs")
      val _cursorIndexOfThumbnailHash: Int = getColumnIndexOrThrow(_cursor, "thumbnailHash")
      val _cursorIndexOfBlurHash: Int = getColumnIndexOrThrow(_cursor, "blurHash")
      val _cursorIndexOfThumbnailCached: Int = getColumnIndexOrThrow(_cursor, "thumbnailCached")
      val _cursorIndexOfThumbnailSize: Int = getColumnIndexOrThrow(_cursor, "thumbnailSize")
      val _cursorIndexOfThumbnailStoredSize: Int = getColumnIndexOrThrow(_cursor, "thumbnailStoredSize")
      val _cursorIndexOfCopyId: Int = getColumnIndexOrThrow(_cursor, "copyId")
      val _cursorIndexOfFetchedAgainAt: Int = getColumnIndexOrThrow(_cursor, "fetchedAgainAt")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: PostFile?
      if (_cursor.moveToFirst()) {
        val _tmpPostId: Long
        _tmpPostId = _cursor.getLong(_cursorIndexOfPostId)
        val _tmpBlobHash: BlobHash
        _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
        val _tmpMimeType: String
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType)
        val _tmpPlainHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfPlainHash)) {
          _tmpPlainHash = null
        } else {
          _tmpPlainHash = BlobHash(_cursor.getString(_cursorIndexOfPlainHash))
        }
        val _tmpSize: Long?
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize)
        }
        val _tmpStoredSize: Long?
        if (_cursor.isNull(_cursorIndexOfStoredSize)) {
          _tmpStoredSize = null
        } else {
          _tmpStoredSize = _cursor.getLong(_cursorIndexOfStoredSize)
        }
        val _tmpCached: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfCached)
        _tmpCached = _tmp != 0
        val _tmpWidth: Int?
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null
        } else {
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
        }
        val _tmpHeight: Int?
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null
        } else {
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
        }
        val _tmpDurationMs: Long?
        if (_cursor.isNull(_cursorIndexOfDurationMs)) {
          _tmpDurationMs = null
        } else {
          _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs)
        }
        val _tmpThumbnailHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfThumbnailHash)) {
          _tmpThumbnailHash = null
        } else {
          _tmpThumbnailHash = BlobHash(_cursor.getString(_cursorIndexOfThumbnailHash))
        }
        val _tmpBlurHash: String?
        if (_cursor.isNull(_cursorIndexOfBlurHash)) {
          _tmpBlurHash = null
        } else {
          _tmpBlurHash = _cursor.getString(_cursorIndexOfBlurHash)
        }
        val _tmpThumbnailCached: Boolean
        val _tmp_1: Int
        _tmp_1 = _cursor.getInt(_cursorIndexOfThumbnailCached)
        _tmpThumbnailCached = _tmp_1 != 0
        val _tmpThumbnailSize: Long?
        if (_cursor.isNull(_cursorIndexOfThumbnailSize)) {
          _tmpThumbnailSize = null
        } else {
          _tmpThumbnailSize = _cursor.getLong(_cursorIndexOfThumbnailSize)
        }
        val _tmpThumbnailStoredSize: Long?
        if (_cursor.isNull(_cursorIndexOfThumbnailStoredSize)) {
          _tmpThumbnailStoredSize = null
        } else {
          _tmpThumbnailStoredSize = _cursor.getLong(_cursorIndexOfThumbnailStoredSize)
        }
        val _tmpCopyId: Long?
        if (_cursor.isNull(_cursorIndexOfCopyId)) {
          _tmpCopyId = null
        } else {
          _tmpCopyId = _cursor.getLong(_cursorIndexOfCopyId)
        }
        val _tmpFetchedAgainAt: Long?
        if (_cursor.isNull(_cursorIndexOfFetchedAgainAt)) {
          _tmpFetchedAgainAt = null
        } else {
          _tmpFetchedAgainAt = _cursor.getLong(_cursorIndexOfFetchedAgainAt)
        }
        _result = PostFile(_tmpPostId,_tmpBlobHash,_tmpMimeType,_tmpPlainHash,_tmpSize,_tmpStoredSize,_tmpCached,_tmpWidth,_tmpHeight,_tmpDurationMs,_tmpThumbnailHash,_tmpBlurHash,_tmpThumbnailCached,_tmpThumbnailSize,_tmpThumbnailStoredSize,_tmpCopyId,_tmpFetchedAgainAt)
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        _result.id = _tmpId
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
   * Returns every row of the post, shown and in copies, unlike filesForPost.
   */
  public override fun allCopiesFilesForPost(postId: Long): List<PostFile> {
    val _sql: String = "SELECT * FROM postfile WHERE postId = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, postId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostId: Int = getColumnIndexOrThrow(_cursor, "postId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfMimeType: Int = getColumnIndexOrThrow(_cursor, "mimeType")
      val _cursorIndexOfPlainHash: Int = getColumnIndexOrThrow(_cursor, "plainHash")
      val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
      val _cursorIndexOfStoredSize: Int = getColumnIndexOrThrow(_cursor, "storedSize")
      val _cursorIndexOfCached: Int = getColumnIndexOrThrow(_cursor, "cached")
      val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
      val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
      val _cursorIndexOfDurationMs: Int = getColumnIndexOrThrow(_cursor, "durationMs")
      val _cursorIndexOfThumbnailHash: Int = getColumnIndexOrThrow(_cursor, "thumbnailHash")
      val _cursorIndexOfBlurHash: Int = getColumnIndexOrThrow(_cursor, "blurHash")
      val _cursorIndexOfThumbnailCached: Int = getColumnIndexOrThrow(_cursor, "thumbnailCached")
      val _cursorIndexOfThumbnailSize: Int = getColumnIndexOrThrow(_cursor, "thumbnailSize")
      val _cursorIndexOfThumbnailStoredSize: Int = getColumnIndexOrThrow(_cursor, "thumbnailStoredSize")
      val _cursorIndexOfCopyId: Int = getColumnIndexOrThrow(_cursor, "copyId")
      val _cursorIndexOfFetchedAgainAt: Int = getColumnIndexOrThrow(_cursor, "fetchedAgainAt")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<PostFile> = ArrayList<PostFile>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item: PostFile
        val _tmpPostId: Long
        _tmpPostId = _cursor.getLong(_cursorIndexOfPostId)
        val _tmpBlobHash: BlobHash
        _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
        val _tmpMimeType: String
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType)
        val _tmpPlainHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfPlainHash)) {
          _tmpPlainHash = null
        } else {
          _tmpPlainHash = BlobHash(_cursor.getString(_cursorIndexOfPlainHash))
        }
        val _tmpSize: Long?
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize)
        }
        val _tmpStoredSize: Long?
        if (_cursor.isNull(_cursorIndexOfStoredSize)) {
          _tmpStoredSize = null
        } else {
          _tmpStoredSize = _cursor.getLong(_cursorIndexOfStoredSize)
        }
        val _tmpCached: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfCached)
        _tmpCached = _tmp != 0
        val _tmpWidth: Int?
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null
        } else {
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
        }
        val _tmpHeight: Int?
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null
        } else {
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
        }
        val _tmpDurationMs: Long?
        if (_cursor.isNull(_cursorIndexOfDurationMs)) {
          _tmpDurationMs = null
        } else {
          _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs)
        }
        val _tmpThumbnailHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfThumbnailHash)) {
          _tmpThumbnailHash = null
        } else {
          _tmpThumbnailHash = BlobHash(_cursor.getString(_cursorIndexOfThumbnailHash))
        }
        val _tmpBlurHash: String?
        if (_cursor.isNull(_cursorIndexOfBlurHash)) {
          _tmpBlurHash = null
        } else {
          _tmpBlurHash = _cursor.getString(_cursorIndexOfBlurHash)
        }
        val _tmpThumbnailCached: Boolean
        val _tmp_1: Int
        _tmp_1 = _cursor.getInt(_cursorIndexOfThumbnailCached)
        _tmpThumbnailCached = _tmp_1 != 0
        val _tmpThumbnailSize: Long?
        if (_cursor.isNull(_cursorIndexOfThumbnailSize)) {
          _tmpThumbnailSize = null
        } else {
          _tmpThumbnailSize = _cursor.getLong(_cursorIndexOfThumbnailSize)
        }
        val _tmpThumbnailStoredSize: Long?
        if (_cursor.isNull(_cursorIndexOfThumbnailStoredSize)) {
          _tmpThumbnailStoredSize = null
        } else {
          _tmpThumbnailStoredSize = _cursor.getLong(_cursorIndexOfThumbnailStoredSize)
        }
        val _tmpCopyId: Long?
        if (_cursor.isNull(_cursorIndexOfCopyId)) {
          _tmpCopyId = null
        } else {
          _tmpCopyId = _cursor.getLong(_cursorIndexOfCopyId)
        }
        val _tmpFetchedAgainAt: Long?
        if (_cursor.isNull(_cursorIndexOfFetchedAgainAt)) {
          _tmpFetchedAgainAt = null
        } else {
          _tmpFetchedAgainAt = _cursor.getLong(_cursorIndexOfFetchedAgainAt)
        }
        _item = PostFile(_tmpPostId,_tmpBlobHash,_tmpMimeType,_tmpPlainHash,_tmpSize,_tmpStoredSize,_tmpCached,_tmpWidth,_tmpHeight,_tmpDurationMs,_tmpThumbnailHash,_tmpBlurHash,_tmpThumbnailCached,_tmpThumbnailSize,_tmpThumbnailStoredSize,_tmpCopyId,_tmpFetchedAgainAt)
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        _item.id = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Returns all rows tagged with this copy; shown rows never match because their copyId is NULL.
   */
  public override fun filesForCopy(copyId: Long): List<PostFile> {
    val _sql: String = "SELECT * FROM postfile WHERE copyId = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, copyId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostId: Int = getColumnIndexOrThrow(_cursor, "postId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfMimeType: Int = getColumnIndexOrThrow(_cursor, "mimeType")
      val _cursorIndexOfPlainHash: Int = getColumnIndexOrThrow(_cursor, "plainHash")
      val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
      val _cursorIndexOfStoredSize: Int = getColumnIndexOrThrow(_cursor, "storedSize")
      val _cursorIndexOfCached: Int = getColumnIndexOrThrow(_cursor, "cached")
      val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
      val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
      val _cursorIndexOfDurationMs: Int = getColumnIndexOrThrow(_cursor, "durationMs")
      val _cursorIndexOfThumbnailHash: Int = getColumnIndexOrThrow(_cursor, "thumbnailHash")
      val _cursorIndexOfBlurHash: Int = getColumnIndexOrThrow(_cursor, "blurHash")
      val _cursorIndexOfThumbnailCached: Int = getColumnIndexOrThrow(_cursor, "thumbnailCached")
      val _cursorIndexOfThumbnailSize: Int = getColumnIndexOrThrow(_cursor, "thumbnailSize")
      val _cursorIndexOfThumbnailStoredSize: Int = getColumnIndexOrThrow(_cursor, "thumbnailStoredSize")
      val _cursorIndexOfCopyId: Int = getColumnIndexOrThrow(_cursor, "copyId")
      val _cursorIndexOfFetchedAgainAt: Int = getColumnIndexOrThrow(_cursor, "fetchedAgainAt")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<PostFile> = ArrayList<PostFile>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item: PostFile
        val _tmpPostId: Long
        _tmpPostId = _cursor.getLong(_cursorIndexOfPostId)
        val _tmpBlobHash: BlobHash
        _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
        val _tmpMimeType: String
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType)
        val _tmpPlainHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfPlainHash)) {
          _tmpPlainHash = null
        } else {
          _tmpPlainHash = BlobHash(_cursor.getString(_cursorIndexOfPlainHash))
        }
        val _tmpSize: Long?
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize)
        }
        val _tmpStoredSize: Long?
        if (_cursor.isNull(_cursorIndexOfStoredSize)) {
          _tmpStoredSize = null
        } else {
          _tmpStoredSize = _cursor.getLong(_cursorIndexOfStoredSize)
        }
        val _tmpCached: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfCached)
        _tmpCached = _tmp != 0
        val _tmpWidth: Int?
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null
        } else {
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
        }
        val _tmpHeight: Int?
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null
        } else {
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
        }
        val _tmpDurationMs: Long?
        if (_cursor.isNull(_cursorIndexOfDurationMs)) {
          _tmpDurationMs = null
        } else {
          _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs)
        }
        val _tmpThumbnailHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfThumbnailHash)) {
          _tmpThumbnailHash = null
        } else {
          _tmpThumbnailHash = BlobHash(_cursor.getString(_cursorIndexOfThumbnailHash))
        }
        val _tmpBlurHash: String?
        if (_cursor.isNull(_cursorIndexOfBlurHash)) {
          _tmpBlurHash = null
        } else {
          _tmpBlurHash = _cursor.getString(_cursorIndexOfBlurHash)
        }
        val _tmpThumbnailCached: Boolean
        val _tmp_1: Int
        _tmp_1 = _cursor.getInt(_cursorIndexOfThumbnailCached)
        _tmpThumbnailCached = _tmp_1 != 0
        val _tmpThumbnailSize: Long?
        if (_cursor.isNull(_cursorIndexOfThumbnailSize)) {
          _tmpThumbnailSize = null
        } else {
          _tmpThumbnailSize = _cursor.getLong(_cursorIndexOfThumbnailSize)
        }
        val _tmpThumbnailStoredSize: Long?
        if (_cursor.isNull(_cursorIndexOfThumbnailStoredSize)) {
          _tmpThumbnailStoredSize = null
        } else {
          _tmpThumbnailStoredSize = _cursor.getLong(_cursorIndexOfThumbnailStoredSize)
        }
        val _tmpCopyId: Long?
        if (_cursor.isNull(_cursorIndexOfCopyId)) {
          _tmpCopyId = null
        } else {
          _tmpCopyId = _cursor.getLong(_cursorIndexOfCopyId)
        }
        val _tmpFetchedAgainAt: Long?
        if (_cursor.isNull(_cursorIndexOfFetchedAgainAt)) {
          _tmpFetchedAgainAt = null
        } else {
          _tmpFetchedAgainAt = _cursor.getLong(_cursorIndexOfFetchedAgainAt)
        }
        _item = PostFile(_tmpPostId,_tmpBlobHash,_tmpMimeType,_tmpPlainHash,_tmpSize,_tmpStoredSize,_tmpCached,_tmpWidth,_tmpHeight,_tmpDurationMs,_tmpThumbnailHash,_tmpBlurHash,_tmpThumbnailCached,_tmpThumbnailSize,_tmpThumbnailStoredSize,_tmpCopyId,_tmpFetchedAgainAt)
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        _item.id = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Totals the bytes held in cache for attachments of posts whose author identity has an owner
   * other than me, counting each distinct hash once; it returns 0 when nothing matches.
   */
  public override fun contactStorageBytes(me: NodeId): Long {
    // Two sums are added. The first groups cached blob rows by blobHash and takes, per hash, the
    // largest size + storedSize with NULL as 0; the second does the same for cached thumbnails by
    // thumbnailHash. Example: two rows of one blob, with 100 + 120 and 100 + NULL, give MAX(220,
    // 100) = 220 for that hash, not 320. The outer COALESCE turns the NULL sum of an empty group
    // into 0.
    val _sql: String =
        "\n        SELECT\n          COALESCE((SELECT SUM(bytes) FROM (\n            SELECT MAX(COALESCE(f.size, 0) + COALESCE(f.storedSize, 0)) AS bytes FROM postfile f\n            JOIN post p ON p.id = f.postId JOIN identity i ON i.id = p.authorId\n            WHERE i.owner != ? AND f.cached = 1 GROUP BY f.blobHash)), 0)\n          + COALESCE((SELECT SUM(bytes) FROM (\n            SELECT MAX(COALESCE(f.thumbnailSize, 0) + COALESCE(f.thumbnailStoredSize, 0)) AS bytes FROM postfile f\n            JOIN post p ON p.id = f.postId JOIN identity i ON i.id = p.authorId\n            WHERE i.owner != ? AND f.thumbnailCached = 1 GROUP BY f.thumbnailHash)), 0)\n    "
    // The same me value fills both placeholders, one per sub-sum; adding a placeholder means
    // raising this count and adding a bind in order.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, me.value)
    _argIndex = 2
    _statement.bindString(_argIndex, me.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Long
      // The aggregate SELECT always yields one row; the 0 fallback only covers an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0)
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
   * Lists cached blobs of posts by other owners as eviction candidates, one entry per blobHash
   * with its byte size and a time to rank by.
   */
  public override fun evictableContactFiles(me: NodeId): List<EvictableAttachment> {
    // A blob is left out if its hash is used as a blob or thumbnail in any post whose author's
    // owner is me, or is any cached thumbnail hash. bytes is the largest size + storedSize per
    // hash, NULL counted as 0. postedAt is the latest of post timestamp and fetchedAgainAt per
    // row: timestamps 1000 and 3000 with fetchedAgainAt 5000 on the first give MAX(5000, 3000) =
    // 5000.
    val _sql: String =
        "\n        SELECT f.blobHash AS blobHash, MAX(COALESCE(f.size, 0) + COALESCE(f.storedSize, 0)) AS bytes,\n               MAX(MAX(p.timestamp, COALESCE(f.fetchedAgainAt, 0))) AS postedAt\n        FROM postfile f JOIN post p ON p.id = f.postId JOIN identity i ON i.id = p.authorId\n        WHERE i.owner != ? AND f.cached = 1 AND f.blobHash NOT IN (\n    SELECT k.blobHash FROM postfile k JOIN post kp ON kp.id = k.postId\n        JOIN identity ki ON ki.id = kp.authorId WHERE ki.owner = ?\n    UNION SELECT k.thumbnailHash FROM postfile k JOIN post kp ON kp.id = k.postId\n        JOIN identity ki ON ki.id = kp.authorId WHERE ki.owner = ? AND k.thumbnailHash IS NOT NULL\n    UNION SELECT thumbnailHash FROM postfile WHERE thumbnailCached = 1 AND thumbnailHash IS NOT NULL\n)\n        GROUP BY f.blobHash\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
    var _argIndex: Int = 1
    // All three placeholders get me: the outer owner != ? and the two owner = ? checks inside the
    // exclusion list.
    _statement.bindString(_argIndex, me.value)
    _argIndex = 2
    _statement.bindString(_argIndex, me.value)
    _argIndex = 3
    _statement.bindString(_argIndex, me.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Indexes are fixed by position, since the SELECT names its three columns in this order;
      // reordering the SELECT means changing these.
      val _cursorIndexOfBlobHash: Int = 0
      val _cursorIndexOfBytes: Int = 1
      val _cursorIndexOfPostedAt: Int = 2
      val _result: MutableList<EvictableAttachment> = ArrayList<EvictableAttachment>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item: EvictableAttachment
        val _tmpBlobHash: BlobHash
        _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
        val _tmpBytes: Long
        _tmpBytes = _cursor.getLong(_cursorIndexOfBytes)
        val _tmpPostedAt: Long
        // postedAt is never NULL for a row that passed the join, because the outer MAX takes at
        // least the post's timestamp.
        _tmpPostedAt = _cursor.getLong(_cursorIndexOfPostedAt)
        _item = EvictableAttachment(_tmpBlobHash,_tmpBytes,_tmpPostedAt)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Counts rows that use the hash as their blob or as their thumbnail; a row using it as both is
   * counted once, because the OR is tested per row.
   */
  public override fun countByHash(hash: BlobHash): Int {
    val _sql: String = "SELECT COUNT(*) FROM postfile WHERE blobHash = ? OR thumbnailHash = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 2)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 2
    _statement.bindString(_argIndex, hash.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Int
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0)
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
   * True when the hash is still named anywhere: as a post file blob or thumbnail, in post, in
   * post_copy, or as an identity's blob or profile picture hash.
   */
  public override fun isReferenced(hash: BlobHash): Boolean {
    // Six placeholders, all bound to the same hash; EXISTS stops at the first match, and the ORed
    // result comes back as 1 or 0.
    val _sql: String =
        "\n        SELECT EXISTS(SELECT 1 FROM postfile WHERE blobHash = ? OR thumbnailHash = ?)\n            OR EXISTS(SELECT 1 FROM post WHERE blobHash = ?)\n            OR EXISTS(SELECT 1 FROM post_copy WHERE blobHash = ?)\n            OR EXISTS(SELECT 1 FROM identity WHERE blobHash = ? OR profilePicHash = ?)\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 6)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 2
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 3
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 4
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 5
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 6
    _statement.bindString(_argIndex, hash.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Boolean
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
   * True when something other than row id still holds the hash: another row that has it cached as
   * a blob, any row with it as a cached thumbnail, or a post, post_copy or identity that names it.
   */
  public override fun isHeldElsewhere(hash: BlobHash, id: Long): Boolean {
    // Only the first check excludes id; the thumbnail check includes row id itself, so a row whose
    // own cached thumbnail shares the hash also makes this true.
    val _sql: String =
        "\n        SELECT EXISTS(SELECT 1 FROM postfile WHERE id != ? AND blobHash = ? AND cached = 1)\n            OR EXISTS(SELECT 1 FROM postfile WHERE thumbnailHash = ? AND thumbnailCached = 1)\n            OR EXISTS(SELECT 1 FROM post WHERE blobHash = ?)\n            OR EXISTS(SELECT 1 FROM post_copy WHERE blobHash = ?)\n            OR EXISTS(SELECT 1 FROM identity WHERE blobHash = ? OR profilePicHash = ?)\n    "
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 7)
    var _argIndex: Int = 1
    // id binds first to fill id != ?, then the hash fills the remaining six placeholders in the
    // order they appear.
    _statement.bindLong(_argIndex, id)
    _argIndex = 2
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 3
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 4
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 5
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 6
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 7
    _statement.bindString(_argIndex, hash.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Boolean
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
   * Returns the post's rows that name a thumbnail not yet cached, shown and copied alike, since
   * there is no copyId filter.
   */
  public override fun missingThumbnails(postId: Long): List<PostFile> {
    // thumbnailHash IS NOT NULL leaves out rows with no thumbnail at all, so only rows with a
    // thumbnail to fetch are returned.
    val _sql: String = "SELECT * FROM postfile WHERE postId = ? AND thumbnailHash IS NOT NULL AND thumbnailCached = 0"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, postId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _cursorIndexOfPostId: Int = getColumnIndexOrThrow(_cursor, "postId")
      val _cursorIndexOfBlobHash: Int = getColumnIndexOrThrow(_cursor, "blobHash")
      val _cursorIndexOfMimeType: Int = getColumnIndexOrThrow(_cursor, "mimeType")
      val _cursorIndexOfPlainHash: Int = getColumnIndexOrThrow(_cursor, "plainHash")
      val _cursorIndexOfSize: Int = getColumnIndexOrThrow(_cursor, "size")
      val _cursorIndexOfStoredSize: Int = getColumnIndexOrThrow(_cursor, "storedSize")
      val _cursorIndexOfCached: Int = getColumnIndexOrThrow(_cursor, "cached")
      val _cursorIndexOfWidth: Int = getColumnIndexOrThrow(_cursor, "width")
      val _cursorIndexOfHeight: Int = getColumnIndexOrThrow(_cursor, "height")
      val _cursorIndexOfDurationMs: Int = getColumnIndexOrThrow(_cursor, "durationMs")
      val _cursorIndexOfThumbnailHash: Int = getColumnIndexOrThrow(_cursor, "thumbnailHash")
      val _cursorIndexOfBlurHash: Int = getColumnIndexOrThrow(_cursor, "blurHash")
      val _cursorIndexOfThumbnailCached: Int = getColumnIndexOrThrow(_cursor, "thumbnailCached")
      val _cursorIndexOfThumbnailSize: Int = getColumnIndexOrThrow(_cursor, "thumbnailSize")
      val _cursorIndexOfThumbnailStoredSize: Int = getColumnIndexOrThrow(_cursor, "thumbnailStoredSize")
      val _cursorIndexOfCopyId: Int = getColumnIndexOrThrow(_cursor, "copyId")
      val _cursorIndexOfFetchedAgainAt: Int = getColumnIndexOrThrow(_cursor, "fetchedAgainAt")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      val _result: MutableList<PostFile> = ArrayList<PostFile>(_cursor.count)
      while (_cursor.moveToNext()) {
        val _item: PostFile
        val _tmpPostId: Long
        _tmpPostId = _cursor.getLong(_cursorIndexOfPostId)
        val _tmpBlobHash: BlobHash
        _tmpBlobHash = BlobHash(_cursor.getString(_cursorIndexOfBlobHash))
        val _tmpMimeType: String
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType)
        val _tmpPlainHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfPlainHash)) {
          _tmpPlainHash = null
        } else {
          _tmpPlainHash = BlobHash(_cursor.getString(_cursorIndexOfPlainHash))
        }
        val _tmpSize: Long?
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize)
        }
        val _tmpStoredSize: Long?
        if (_cursor.isNull(_cursorIndexOfStoredSize)) {
          _tmpStoredSize = null
        } else {
          _tmpStoredSize = _cursor.getLong(_cursorIndexOfStoredSize)
        }
        val _tmpCached: Boolean
        val _tmp: Int
        _tmp = _cursor.getInt(_cursorIndexOfCached)
        _tmpCached = _tmp != 0
        val _tmpWidth: Int?
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null
        } else {
          _tmpWidth = _cursor.getInt(_cursorIndexOfWidth)
        }
        val _tmpHeight: Int?
        if (_cursor.isNull(_cursorIndexOfHeight)) {
          _tmpHeight = null
        } else {
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight)
        }
        val _tmpDurationMs: Long?
        if (_cursor.isNull(_cursorIndexOfDurationMs)) {
          _tmpDurationMs = null
        } else {
          _tmpDurationMs = _cursor.getLong(_cursorIndexOfDurationMs)
        }
        val _tmpThumbnailHash: BlobHash?
        if (_cursor.isNull(_cursorIndexOfThumbnailHash)) {
          _tmpThumbnailHash = null
        } else {
          _tmpThumbnailHash = BlobHash(_cursor.getString(_cursorIndexOfThumbnailHash))
        }
        val _tmpBlurHash: String?
        if (_cursor.isNull(_cursorIndexOfBlurHash)) {
          _tmpBlurHash = null
        } else {
          _tmpBlurHash = _cursor.getString(_cursorIndexOfBlurHash)
        }
        val _tmpThumbnailCached: Boolean
        val _tmp_1: Int
        _tmp_1 = _cursor.getInt(_cursorIndexOfThumbnailCached)
        _tmpThumbnailCached = _tmp_1 != 0
        val _tmpThumbnailSize: Long?
        if (_cursor.isNull(_cursorIndexOfThumbnailSize)) {
          _tmpThumbnailSize = null
        } else {
          _tmpThumbnailSize = _cursor.getLong(_cursorIndexOfThumbnailSize)
        }
        val _tmpThumbnailStoredSize: Long?
        if (_cursor.isNull(_cursorIndexOfThumbnailStoredSize)) {
          _tmpThumbnailStoredSize = null
        } else {
          _tmpThumbnailStoredSize = _cursor.getLong(_cursorIndexOfThumbnailStoredSize)
        }
        val _tmpCopyId: Long?
        if (_cursor.isNull(_cursorIndexOfCopyId)) {
          _tmpCopyId = null
        } else {
          _tmpCopyId = _cursor.getLong(_cursorIndexOfCopyId)
        }
        val _tmpFetchedAgainAt: Long?
        if (_cursor.isNull(_cursorIndexOfFetchedAgainAt)) {
          _tmpFetchedAgainAt = null
        } else {
          _tmpFetchedAgainAt = _cursor.getLong(_cursorIndexOfFetchedAgainAt)
        }
        _item = PostFile(_tmpPostId,_tmpBlobHash,_tmpMimeType,_tmpPlainHash,_tmpSize,_tmpStoredSize,_tmpCached,_tmpWidth,_tmpHeight,_tmpDurationMs,_tmpThumbnailHash,_tmpBlurHash,_tmpThumbnailCached,_tmpThumbnailSize,_tmpThumbnailStoredSize,_tmpCopyId,_tmpFetchedAgainAt)
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        _item.id = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * True when the hash is in the same set that evictableContactFiles leaves out, so for the same
   * me and table contents such a hash never appears among the eviction candidates.
   */
  public override fun isKeptFromEviction(hash: BlobHash, me: NodeId): Boolean {
    // The set is the blob and thumbnail hashes of posts whose author's owner is me, plus every
    // cached thumbnail hash; IN gives 1 when the hash is in it, 0 otherwise.
    val _sql: String =
        "SELECT ? IN (\n    SELECT k.blobHash FROM postfile k JOIN post kp ON kp.id = k.postId\n        JOIN identity ki ON ki.id = kp.authorId WHERE ki.owner = ?\n    UNION SELECT k.thumbnailHash FROM postfile k JOIN post kp ON kp.id = k.postId\n        JOIN identity ki ON ki.id = kp.authorId WHERE ki.owner = ? AND k.thumbnailHash IS NOT NULL\n    UNION SELECT thumbnailHash FROM postfile WHERE thumbnailCached = 1 AND thumbnailHash IS NOT NULL\n)"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 3)
    var _argIndex: Int = 1
    // The hash binds first because the left side of IN comes before the two owner = ?
    // placeholders.
    _statement.bindString(_argIndex, hash.value)
    _argIndex = 2
    _statement.bindString(_argIndex, me.value)
    _argIndex = 3
    _statement.bindString(_argIndex, me.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Boolean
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
   * Lists no type converters: BlobHash and NodeId are turned into and out of strings inline in
   * each method.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
