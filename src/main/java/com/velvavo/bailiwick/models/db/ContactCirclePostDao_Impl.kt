/*
 * Implements ContactCirclePostDao on a RoomDatabase. Each NodeId is stored as its value string and
 * rebuilt with NodeId on read. The batch insert and both deletes use statements built once in the
 * constructor. The deletes acquire a shared statement, bind the owner (and the post uid), run it
 * in a transaction and release it in finally. allFor reads through a pooled query and maps every
 * cursor row back into a ContactCirclePost.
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

import com.velvavo.bailiwick.storage.NodeId

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class ContactCirclePostDao_Impl(
  __db: RoomDatabase,
) : ContactCirclePostDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfContactCirclePost: EntityInsertionAdapter<ContactCirclePost>

  private val __preparedStmtOfDeleteForPost: SharedSQLiteStatement

  private val __preparedStmtOfDeleteFor: SharedSQLiteStatement
  init {
    this.__db = __db
    // INSERT OR IGNORE skips rows that repeat the composite primary key, so inserting a triple
    // that is already stored leaves the table unchanged.
    this.__insertionAdapterOfContactCirclePost = object : EntityInsertionAdapter<ContactCirclePost>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `contact_circle_post` (`owner`,`postUid`,`circleId`) VALUES (?,?,?)"

      protected override fun bind(statement: SupportSQLiteStatement, entity: ContactCirclePost) {
        statement.bindString(1, entity.owner.value)
        statement.bindString(2, entity.postUid)
        statement.bindString(3, entity.circleId)
      }
    }
    this.__preparedStmtOfDeleteForPost = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String =
          "DELETE FROM contact_circle_post WHERE owner = ? AND postUid = ?"
    }
    this.__preparedStmtOfDeleteFor = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM contact_circle_post WHERE owner = ?"
    }
  }

  /**
   * The whole collection goes in under one transaction, so any failure other than an ignored
   * duplicate rolls back every row of the batch. An empty collection commits nothing.
   */
  public override fun insertAll(rows: Collection<ContactCirclePost>): Unit {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __insertionAdapterOfContactCirclePost.insert(rows)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Removes every circle row for this owner's post; for example, a post listed in three circles
   * loses all three rows.
   */
  public override fun deleteForPost(owner: NodeId, postUid: String): Unit {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteForPost.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, owner.value)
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
      __preparedStmtOfDeleteForPost.release(_stmt)
    }
  }

  public override fun deleteFor(owner: NodeId): Unit {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteFor.acquire()
    var _argIndex: Int = 1
    _stmt.bindString(_argIndex, owner.value)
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

  public override fun allFor(owner: NodeId): List<ContactCirclePost> {
    val _sql: String = "SELECT * FROM contact_circle_post WHERE owner = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, owner.value)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Column positions are looked up by name once before the loop, since the query selects *. A
      // missing column throws.
      val _cursorIndexOfOwner: Int = getColumnIndexOrThrow(_cursor, "owner")
      val _cursorIndexOfPostUid: Int = getColumnIndexOrThrow(_cursor, "postUid")
      val _cursorIndexOfCircleId: Int = getColumnIndexOrThrow(_cursor, "circleId")
      // Sized to the row count; an owner with no rows yields an empty list.
      val _result: MutableList<ContactCirclePost> = ArrayList<ContactCirclePost>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: ContactCirclePost
        val _tmpOwner: NodeId
        val _tmp: String
        _tmp = _cursor.getString(_cursorIndexOfOwner)
        // Rewraps the stored string, the reverse of the .value binding used on write.
        _tmpOwner = NodeId(_tmp)
        val _tmpPostUid: String
        _tmpPostUid = _cursor.getString(_cursorIndexOfPostUid)
        val _tmpCircleId: String
        _tmpCircleId = _cursor.getString(_cursorIndexOfCircleId)
        _item = ContactCirclePost(_tmpOwner,_tmpPostUid,_tmpCircleId)
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
