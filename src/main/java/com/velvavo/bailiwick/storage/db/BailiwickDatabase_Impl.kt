/*
 * Implements the app's Room database: it creates, checks, migrates and clears a SQLite schema of
 * 27 tables, and hands out 27 DAO instances that all work through it. Room drives the class
 * through createOpenHelper, whose delegate builds every table and index on a fresh file, drops
 * them all on a destructive upgrade, and compares each live table with the expected layout once
 * migrations have run. onOpen stores the live connection and starts the invalidation tracker,
 * whose table list must name the same tables created here so that observers hear of writes. The
 * DAO accessors build each implementation lazily against this same instance, so every DAO shares
 * its connection, transactions and tracker.
 */
package com.velvavo.bailiwick.storage.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import com.velvavo.bailiwick.models.db.AccountDao
import com.velvavo.bailiwick.models.db.AccountDao_Impl
import com.velvavo.bailiwick.models.db.ActionDao
import com.velvavo.bailiwick.models.db.ActionDao_Impl
import com.velvavo.bailiwick.models.db.BlockedBlobDao
import com.velvavo.bailiwick.models.db.BlockedBlobDao_Impl
import com.velvavo.bailiwick.models.db.CircleDao
import com.velvavo.bailiwick.models.db.CircleDao_Impl
import com.velvavo.bailiwick.models.db.CircleMemberDao
import com.velvavo.bailiwick.models.db.CircleMemberDao_Impl
import com.velvavo.bailiwick.models.db.CirclePostDao
import com.velvavo.bailiwick.models.db.CirclePostDao_Impl
import com.velvavo.bailiwick.models.db.ContactCirclePostDao
import com.velvavo.bailiwick.models.db.ContactCirclePostDao_Impl
import com.velvavo.bailiwick.models.db.ContactKeyDao
import com.velvavo.bailiwick.models.db.ContactKeyDao_Impl
import com.velvavo.bailiwick.models.db.FollowDao
import com.velvavo.bailiwick.models.db.FollowDao_Impl
import com.velvavo.bailiwick.models.db.IdentityDao
import com.velvavo.bailiwick.models.db.IdentityDao_Impl
import com.velvavo.bailiwick.models.db.IssuedIntroductionDao
import com.velvavo.bailiwick.models.db.IssuedIntroductionDao_Impl
import com.velvavo.bailiwick.models.db.KeyDao
import com.velvavo.bailiwick.models.db.KeyDao_Impl
import com.velvavo.bailiwick.models.db.LostPostNoticeDao
import com.velvavo.bailiwick.models.db.LostPostNoticeDao_Impl
import com.velvavo.bailiwick.models.db.OutboxDao
import com.velvavo.bailiwick.models.db.OutboxDao_Impl
import com.velvavo.bailiwick.models.db.OwedRotationDao
import com.velvavo.bailiwick.models.db.OwedRotationDao_Impl
import com.velvavo.bailiwick.models.db.PeerTopicDao
import com.velvavo.bailiwick.models.db.PeerTopicDao_Impl
import com.velvavo.bailiwick.models.db.PendingIntroductionDao
import com.velvavo.bailiwick.models.db.PendingIntroductionDao_Impl
import com.velvavo.bailiwick.models.db.PendingPostDao
import com.velvavo.bailiwick.models.db.PendingPostDao_Impl
import com.velvavo.bailiwick.models.db.PostCopyDao
import com.velvavo.bailiwick.models.db.PostCopyDao_Impl
import com.velvavo.bailiwick.models.db.PostDao
import com.velvavo.bailiwick.models.db.PostDao_Impl
import com.velvavo.bailiwick.models.db.PostFileDao
import com.velvavo.bailiwick.models.db.PostFileDao_Impl
import com.velvavo.bailiwick.models.db.PullRefusalDao
import com.velvavo.bailiwick.models.db.PullRefusalDao_Impl
import com.velvavo.bailiwick.models.db.ReactionDao
import com.velvavo.bailiwick.models.db.ReactionDao_Impl
import com.velvavo.bailiwick.models.db.RetiredPostDao
import com.velvavo.bailiwick.models.db.RetiredPostDao_Impl
import com.velvavo.bailiwick.models.db.SharedTagSetDao
import com.velvavo.bailiwick.models.db.SharedTagSetDao_Impl
import com.velvavo.bailiwick.models.db.TagDao
import com.velvavo.bailiwick.models.db.TagDao_Impl
import com.velvavo.bailiwick.models.db.UserDao
import com.velvavo.bailiwick.models.db.UserDao_Impl

/**
 * Fills in every hook RoomDatabase leaves open: the open helper with its schema delegate, the
 * invalidation tracker, clearing, converter and migration lookups, and one accessor per DAO. The
 * suppression keeps unchecked-cast and deprecation warnings quiet across the whole class. Each DAO
 * field below follows one pattern, a Kotlin lazy over a constructor that takes this database, so
 * nothing is built until the matching accessor is first called.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class BailiwickDatabase_Impl : BailiwickDatabase() {
  /**
   * Kotlin's lazy runs in its default synchronized mode, so even when two threads call
   * accountDao() at once the block runs a single time and both get the same AccountDao_Impl.
   * Handing it this ties its queries to this database's open helper and invalidation tracker
   * rather than to any other instance.
   */
  private val _accountDao: Lazy<AccountDao> = lazy {
    AccountDao_Impl(this)
  }

  private val _identityDao: Lazy<IdentityDao> = lazy {
    IdentityDao_Impl(this)
  }

  private val _postDao: Lazy<PostDao> = lazy {
    PostDao_Impl(this)
  }

  private val _postFileDao: Lazy<PostFileDao> = lazy {
    PostFileDao_Impl(this)
  }

  private val _circleDao: Lazy<CircleDao> = lazy {
    CircleDao_Impl(this)
  }

  private val _circleMemberDao: Lazy<CircleMemberDao> = lazy {
    CircleMemberDao_Impl(this)
  }

  private val _circlePostDao: Lazy<CirclePostDao> = lazy {
    CirclePostDao_Impl(this)
  }

  private val _keyDao: Lazy<KeyDao> = lazy {
    KeyDao_Impl(this)
  }

  private val _actionDao: Lazy<ActionDao> = lazy {
    ActionDao_Impl(this)
  }

  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _reactionDao: Lazy<ReactionDao> = lazy {
    ReactionDao_Impl(this)
  }

  private val _tagDao: Lazy<TagDao> = lazy {
    TagDao_Impl(this)
  }

  private val _peerTopicDao: Lazy<PeerTopicDao> = lazy {
    PeerTopicDao_Impl(this)
  }

  /**
   * Built on demand like the other DAO fields; a maintainer adding a table adds a field of this
   * shape, a matching accessor at the end of the class, and an entry in getRequiredTypeConverters.
   */
  private val _outboxDao: Lazy<OutboxDao> = lazy {
    OutboxDao_Impl(this)
  }

  private val _issuedIntroductionDao: Lazy<IssuedIntroductionDao> = lazy {
    IssuedIntroductionDao_Impl(this)
  }

  private val _pendingIntroductionDao: Lazy<PendingIntroductionDao> = lazy {
    PendingIntroductionDao_Impl(this)
  }

  private val _contactKeyDao: Lazy<ContactKeyDao> = lazy {
    ContactKeyDao_Impl(this)
  }

  private val _blockedBlobDao: Lazy<BlockedBlobDao> = lazy {
    BlockedBlobDao_Impl(this)
  }

  private val _retiredPostDao: Lazy<RetiredPostDao> = lazy {
    RetiredPostDao_Impl(this)
  }

  private val _postCopyDao: Lazy<PostCopyDao> = lazy {
    PostCopyDao_Impl(this)
  }

  private val _pendingPostDao: Lazy<PendingPostDao> = lazy {
    PendingPostDao_Impl(this)
  }

  private val _lostPostNoticeDao: Lazy<LostPostNoticeDao> = lazy {
    LostPostNoticeDao_Impl(this)
  }

  private val _owedRotationDao: Lazy<OwedRotationDao> = lazy {
    OwedRotationDao_Impl(this)
  }

  private val _followDao: Lazy<FollowDao> = lazy {
    FollowDao_Impl(this)
  }

  private val _sharedTagSetDao: Lazy<SharedTagSetDao> = lazy {
    SharedTagSetDao_Impl(this)
  }

  private val _contactCirclePostDao: Lazy<ContactCirclePostDao> = lazy {
    ContactCirclePostDao_Impl(this)
  }

  /**
   * Last of the 27 lazy DAO fields; the count matches the 27 tables created, dropped, cleared and
   * tracked below, and keeping those four lists in step is what lets each DAO see a table that
   * exists and is watched.
   */
  private val _pullRefusalDao: Lazy<PullRefusalDao> = lazy {
    PullRefusalDao_Impl(this)
  }

  /**
   * Room calls this once while the database is being set up, passing the builder's configuration.
   * It wraps the schema delegate in a RoomOpenHelper callback, then asks the configured factory
   * for a SupportSQLiteOpenHelper that will invoke that callback when the file is created,
   * upgraded or opened. No database file is touched here; opening happens on the first read or
   * write.
   */
  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The delegate carries schema version 50. On a fresh file RoomOpenHelper runs createAllTables
    // then onCreate; when the stored version is lower it applies the builder's migrations wrapped
    // by onPreMigrate, onValidateSchema and onPostMigrate, or, if destructive fallback is allowed
    // and no path exists, dropAllTables then createAllTables. The first trailing hash must equal
    // the one written into room_master_table below, and the second is also accepted when checking
    // a stored identity.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(50) {
      // Runs only on a brand-new file or after dropAllTables. Every statement uses IF NOT EXISTS,
      // so re-running it over tables that survive is harmless. Column names, types, nullability,
      // primary keys and indexes here must agree exactly with the expectations in
      // onValidateSchema, or the first open after a migration will fail validation.
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Account is keyed by its text nodeId, not by a numeric id, so a second row with the same
        // nodeId collides with the first and the writing DAO's conflict strategy decides what
        // happens.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`nodeId` TEXT NOT NULL, `loggedIn` INTEGER NOT NULL, PRIMARY KEY(`nodeId`))")
        // Like most later tables, Identity ends in an INTEGER PRIMARY KEY AUTOINCREMENT id. With
        // AUTOINCREMENT SQLite records the highest id ever used in sqlite_sequence, so a deleted
        // row's id is never handed out again; clearing the table does not reset that counter.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Identity` (`blobHash` TEXT, `owner` TEXT NOT NULL, `name` TEXT NOT NULL, `profilePicHash` TEXT, `uid` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Two identities of one owner cannot share a uid. Because uid is nullable and SQLite
        // treats NULLs in a unique index as distinct, any number of rows with the same owner and a
        // NULL uid can coexist.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Identity_owner_uid` ON `Identity` (`owner`, `uid`)")
        // Post refers to its author through authorId with no declared foreign key, so no row in
        // another table is checked or cascaded when posts are written or deleted. blobHash,
        // parentUid, parentAuthor and editedAt are the nullable columns; audience and unlisted are
        // required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Post` (`authorId` INTEGER NOT NULL, `blobHash` TEXT, `timestamp` INTEGER NOT NULL, `parentUid` TEXT, `text` TEXT NOT NULL, `signature` TEXT NOT NULL, `lastTouchedAt` INTEGER NOT NULL, `uid` TEXT NOT NULL, `parentAuthor` TEXT, `editedAt` INTEGER, `unlisted` INTEGER NOT NULL, `audience` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Only the pair must be unique, not uid alone. Example: rows with (authorId 3, uid "a")
        // and (authorId 4, uid "a") both insert, but a second (3, "a") breaks this index.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Post_authorId_uid` ON `Post` (`authorId`, `uid`)")
        // A filter on uid alone cannot use the composite index above, because its leading column
        // is authorId, so this separate index serves uid-only lookups.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Post_uid` ON `Post` (`uid`)")
        // With parentAuthor first and parentUid second, a query matching both, or parentAuthor
        // alone, reads this index instead of scanning every post; a filter on parentUid alone
        // cannot use it.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Post_parentAuthor_parentUid` ON `Post` (`parentAuthor`, `parentUid`)")
        // PostFile has 18 columns; postId, blobHash, mimeType, cached, thumbnailCached and id are
        // the NOT NULL ones, and every size, dimension, duration, hash and copy field may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PostFile` (`postId` INTEGER NOT NULL, `blobHash` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `plainHash` TEXT, `size` INTEGER, `storedSize` INTEGER, `cached` INTEGER NOT NULL, `width` INTEGER, `height` INTEGER, `durationMs` INTEGER, `thumbnailHash` TEXT, `blurHash` TEXT, `thumbnailCached` INTEGER NOT NULL, `thumbnailSize` INTEGER, `thumbnailStoredSize` INTEGER, `copyId` INTEGER, `fetchedAgainAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Unique over (postId, blobHash, copyId). Since copyId is nullable and SQLite counts NULLs
        // as distinct, two rows with postId 7, the same blobHash and copyId NULL do not collide,
        // while the same two rows with copyId 2 do.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PostFile_postId_blobHash_copyId` ON `PostFile` (`postId`, `blobHash`, `copyId`)")
        // copyId is the last column of the composite index, which therefore cannot answer a lookup
        // by copyId alone; this index does.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_PostFile_copyId` ON `PostFile` (`copyId`)")
        // Circle links to an identity through identityId with neither a foreign key nor an index,
        // so filtering circles by identity scans the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Circle` (`name` TEXT NOT NULL, `identityId` INTEGER NOT NULL, `blobHash` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `CircleMember` (`circleId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // At most one CircleMember row per (circleId, userId): adding user 9 to circle 2 a second
        // time hits this constraint instead of creating a duplicate membership.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CircleMember_circleId_userId` ON `CircleMember` (`circleId`, `userId`)")
        // CirclePost declares no index at all, so only its autoincrement id is unique and any
        // uniqueness of (circleId, postId) rests with the code that writes rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CirclePost` (`circleId` INTEGER NOT NULL, `postId` INTEGER NOT NULL, `underRetiredKey` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // The table name Key is backquoted like every other name here, which lets it be used even
        // though KEY is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Key` (`key` TEXT NOT NULL, `alias` TEXT NOT NULL, `algo` TEXT NOT NULL, `type` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Each alias can name only one stored key row; a second insert under an existing alias
        // fails or replaces according to the writing DAO's conflict strategy.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Key_alias` ON `Key` (`alias`)")
        // Action has a required toNodeId but a nullable fromNodeId and blobHash; with no index,
        // queries over processed or toNodeId read the whole table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Action` (`timestamp` INTEGER NOT NULL, `blobHash` TEXT, `fromNodeId` TEXT, `toNodeId` TEXT NOT NULL, `actionType` TEXT NOT NULL, `data` TEXT NOT NULL, `processed` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`nodeId` TEXT NOT NULL, `publicKey` TEXT NOT NULL, `isMuted` INTEGER NOT NULL, `pendingRemoval` INTEGER NOT NULL, `keyRotationOwed` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // nodeId is unique across User, so each node appears once; pendingRemoval, keyRotationOwed
        // and isMuted are all NOT NULL integers and need a value on every insert.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_User_nodeId` ON `User` (`nodeId`)")
        // Reaction names its post by the text pair (postAuthor, postUid) rather than by Post.id,
        // and no foreign key checks that pair, so a reaction row can exist with no matching Post
        // row. circleId, removedAt and removalBlobHash are nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Reaction` (`postUid` TEXT NOT NULL, `postAuthor` TEXT NOT NULL, `authorNodeId` TEXT NOT NULL, `emoji` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `signature` TEXT NOT NULL, `blobHash` TEXT, `circleId` INTEGER, `removedAt` INTEGER, `removalBlobHash` TEXT, `audience` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Supports fetching all reactions on one post, matched by author and then uid.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Reaction_postAuthor_postUid` ON `Reaction` (`postAuthor`, `postUid`)")
        // One row per reacting node, post and emoji. Example: node X may hold one row with a
        // thumbs-up and one with a heart on the same post, but a second thumbs-up row from X on
        // that post breaks this index.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Reaction_authorNodeId_postAuthor_postUid_emoji` ON `Reaction` (`authorNodeId`, `postAuthor`, `postUid`, `emoji`)")
        // Tag has the same layout as Reaction with name in place of emoji, including the nullable
        // circleId, removedAt and removalBlobHash columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Tag` (`postUid` TEXT NOT NULL, `postAuthor` TEXT NOT NULL, `name` TEXT NOT NULL, `authorNodeId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `signature` TEXT NOT NULL, `blobHash` TEXT, `circleId` INTEGER, `removedAt` INTEGER, `removalBlobHash` TEXT, `audience` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Tag_postAuthor_postUid` ON `Tag` (`postAuthor`, `postUid`)")
        // Lets queries filter tags by name across all posts without scanning the table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Tag_name` ON `Tag` (`name`)")
        // A node can attach a given tag name to a given post only once; different names, or the
        // same name from another node, are separate rows.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Tag_authorNodeId_postAuthor_postUid_name` ON `Tag` (`authorNodeId`, `postAuthor`, `postUid`, `name`)")
        // peer_topic is keyed by nodeId text, with no numeric id. Its two BLOB NOT NULL columns
        // and the nullable manifestKey store raw bytes, and lastKnownSequence, lastSyncedAt and
        // lastPublicSequence must always hold an integer.
        db.execSQL("CREATE TABLE IF NOT EXISTS `peer_topic` (`nodeId` TEXT NOT NULL, `ed25519PublicKey` BLOB NOT NULL, `topicKey` BLOB NOT NULL, `addresses` TEXT NOT NULL, `lastKnownSequence` INTEGER NOT NULL, `lastManifestHash` TEXT, `displayName` TEXT, `isSubscribed` INTEGER NOT NULL, `lastSyncedAt` INTEGER NOT NULL, `manifestKey` BLOB, `grantedByUs` INTEGER NOT NULL, `lastPublicSequence` INTEGER NOT NULL, `lastPublicAnnouncement` TEXT, PRIMARY KEY(`nodeId`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `outbox` (`toNodeId` TEXT NOT NULL, `type` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `attempts` INTEGER NOT NULL, `nextAttemptAt` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `lastError` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // With this index, a query for outbox rows whose nextAttemptAt has passed, or rows ordered
        // by it, walks the index instead of every queued row.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_outbox_nextAttemptAt` ON `outbox` (`nextAttemptAt`)")
        // msgId is the primary key, so each message id is recorded once; consumedBy may stay NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `issued_introduction` (`msgId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `consumedBy` TEXT, PRIMARY KEY(`msgId`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `pending_introduction` (`fromNodeId` TEXT NOT NULL, `name` TEXT NOT NULL, `msgId` TEXT NOT NULL, `kind` TEXT NOT NULL, `grantJson` TEXT, `receivedAt` INTEGER NOT NULL, `addresses` TEXT NOT NULL, `introducerNodeId` TEXT, `introducerName` TEXT, `message` TEXT, `acceptedAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // At most one pending_introduction row per sending node: a later introduction from the
        // same fromNodeId must replace the stored row or be refused, per the writing DAO's
        // conflict strategy.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pending_introduction_fromNodeId` ON `pending_introduction` (`fromNodeId`)")
        // Non-unique, so several rows may carry the same msgId; the index only speeds lookups by
        // it.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pending_introduction_msgId` ON `pending_introduction` (`msgId`)")
        // circleId is declared TEXT in this table, while Circle-related tables above store
        // circleId as INTEGER; receivedAt is required and retiredAt may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contact_key` (`nodeId` TEXT NOT NULL, `circleId` TEXT NOT NULL, `keyB64` TEXT NOT NULL, `receivedAt` INTEGER NOT NULL, `retiredAt` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_contact_key_nodeId` ON `contact_key` (`nodeId`)")
        // The same key text may be stored for one node under several circleIds, but each (nodeId,
        // circleId, keyB64) triple only once.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_contact_key_nodeId_circleId_keyB64` ON `contact_key` (`nodeId`, `circleId`, `keyB64`)")
        // Keyed by hash alone, so each hash has at most one blocked_blob row; purgeAfter and
        // blockedFor may be NULL while audience is required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `blocked_blob` (`hash` TEXT NOT NULL, `blockedAt` INTEGER NOT NULL, `purgeAfter` INTEGER, `blockedFor` TEXT, `audience` TEXT NOT NULL, PRIMARY KEY(`hash`))")
        // The primary key is the pair (owner, uid): one row per uid per owner, and the same uid
        // under two owners is allowed.
        db.execSQL("CREATE TABLE IF NOT EXISTS `retired_post` (`owner` TEXT NOT NULL, `uid` TEXT NOT NULL, `retiredAt` INTEGER NOT NULL, PRIMARY KEY(`owner`, `uid`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `post_copy` (`postId` INTEGER NOT NULL, `blobHash` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Each blob hash belongs to a single post_copy row, while one post may own many copies,
        // which the postId index below finds.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_post_copy_blobHash` ON `post_copy` (`blobHash`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_post_copy_postId` ON `post_copy` (`postId`)")
        // In pending_post circleId is the only nullable INTEGER and failure the only nullable
        // TEXT; width, height and capFrameRate must always be set.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pending_post` (`circleId` INTEGER, `text` TEXT NOT NULL, `tags` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `files` TEXT NOT NULL, `sourceUri` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `capFrameRate` INTEGER NOT NULL, `failure` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // lost_post_notice rows are identified only by their autoincrement id; all three data
        // columns are required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `lost_post_notice` (`postTimestamp` INTEGER NOT NULL, `mimeType` TEXT NOT NULL, `retiredAt` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `owed_rotation` (`circleId` INTEGER NOT NULL, `recordedAt` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // Non-unique, so one circle may have several owed_rotation rows, each with its own
        // recordedAt.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_owed_rotation_circleId` ON `owed_rotation` (`circleId`)")
        // follow is keyed by nodeId text, so each node is followed at most once; followedAt and
        // lastPublicSequence are required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `follow` (`nodeId` TEXT NOT NULL, `displayName` TEXT, `lastPublicSequence` INTEGER NOT NULL, `lastAnnouncement` TEXT, `followedAt` INTEGER NOT NULL, PRIMARY KEY(`nodeId`))")
        // One shared_tag_set row per (owner, scope) pair; identityId is the only nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `shared_tag_set` (`owner` TEXT NOT NULL, `scope` TEXT NOT NULL, `blobHash` TEXT NOT NULL, `setsJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `confirmedAt` INTEGER NOT NULL, `identityId` INTEGER, PRIMARY KEY(`owner`, `scope`))")
        // All three columns together form the key and the table has no id, so a row is only ever
        // added or removed, and the same (owner, postUid, circleId) triple cannot appear twice.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contact_circle_post` (`owner` TEXT NOT NULL, `postUid` TEXT NOT NULL, `circleId` TEXT NOT NULL, PRIMARY KEY(`owner`, `postUid`, `circleId`))")
        // Keyed by hash alone, so a given hash has one refusal row no matter which lister produced
        // it; the index below serves lookups by lister.
        db.execSQL("CREATE TABLE IF NOT EXISTS `pull_refusal` (`hash` TEXT NOT NULL, `lister` TEXT NOT NULL, `postAuthor` TEXT NOT NULL, `refusedAt` INTEGER NOT NULL, PRIMARY KEY(`hash`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_pull_refusal_lister` ON `pull_refusal` (`lister`)")
        // room_master_table is created last and is never dropped or cleared by this class;
        // RoomOpenHelper reads it on open to learn which schema the file was built with.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id makes INSERT OR REPLACE overwrite a single row, so rebuilding after a
        // destructive upgrade leaves exactly one identity entry. The stored hash must equal the
        // first hash passed to RoomOpenHelper, or opening fails with an integrity error.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '932c20b53044e58bfbb127eb76ebf85d')")
      }

      // Called only on a destructive upgrade, just before createAllTables. It drops each of the 27
      // tables, losing all their rows, but leaves room_master_table, whose row createAllTables
      // then replaces.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `Account`")
        db.execSQL("DROP TABLE IF EXISTS `Identity`")
        db.execSQL("DROP TABLE IF EXISTS `Post`")
        db.execSQL("DROP TABLE IF EXISTS `PostFile`")
        db.execSQL("DROP TABLE IF EXISTS `Circle`")
        db.execSQL("DROP TABLE IF EXISTS `CircleMember`")
        db.execSQL("DROP TABLE IF EXISTS `CirclePost`")
        db.execSQL("DROP TABLE IF EXISTS `Key`")
        db.execSQL("DROP TABLE IF EXISTS `Action`")
        db.execSQL("DROP TABLE IF EXISTS `User`")
        db.execSQL("DROP TABLE IF EXISTS `Reaction`")
        db.execSQL("DROP TABLE IF EXISTS `Tag`")
        db.execSQL("DROP TABLE IF EXISTS `peer_topic`")
        db.execSQL("DROP TABLE IF EXISTS `outbox`")
        db.execSQL("DROP TABLE IF EXISTS `issued_introduction`")
        db.execSQL("DROP TABLE IF EXISTS `pending_introduction`")
        db.execSQL("DROP TABLE IF EXISTS `contact_key`")
        db.execSQL("DROP TABLE IF EXISTS `blocked_blob`")
        db.execSQL("DROP TABLE IF EXISTS `retired_post`")
        db.execSQL("DROP TABLE IF EXISTS `post_copy`")
        db.execSQL("DROP TABLE IF EXISTS `pending_post`")
        db.execSQL("DROP TABLE IF EXISTS `lost_post_notice`")
        db.execSQL("DROP TABLE IF EXISTS `owed_rotation`")
        db.execSQL("DROP TABLE IF EXISTS `follow`")
        db.execSQL("DROP TABLE IF EXISTS `shared_tag_set`")
        db.execSQL("DROP TABLE IF EXISTS `contact_circle_post`")
        db.execSQL("DROP TABLE IF EXISTS `pull_refusal`")
        // mCallbacks holds the callbacks given to the database builder and is null when none were
        // added, hence the check before looping; each one is told the data was wiped so it can
        // react before the tables are rebuilt.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Runs once after createAllTables on a brand-new file, inside the same creation step, so
      // callbacks can seed rows into empty tables; it does not run on later opens.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      // Runs on every open after the identity check. The order matters: mDatabase must be set
      // before the tracker is initialised, and both before callbacks run, so that anything a
      // callback does through this database finds a live connection and tracked tables.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        // Sets up the invalidation tracker's bookkeeping on this connection; without it writes
        // would no longer reach observers of the tables named in createInvalidationTracker.
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      // Before any migration runs, this removes the triggers Room keeps to sync full-text tables,
      // so migration statements can alter tables freely; no full-text table is created in this
      // schema.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      // Nothing needs restoring after migrations, since no full-text tables or other derived
      // objects are declared.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Called after migrations, and when a file without an identity row is opened, to prove the
      // live schema matches the expected one. Each block builds the expected TableInfo from
      // columns, foreign keys and indexes, reads the live table by name, and returns a failure
      // naming the first table that differs; later tables are not checked until that one passes.
      public override fun onValidateSchema(db: SupportSQLiteDatabase):
          RoomOpenHelper.ValidationResult {
        // Each column is described by name, declared type, NOT NULL, its position within the
        // primary key (0 when not part of it), default value (none here) and origin. The map
        // capacity equals the column count, 2 for Account; columns sit in a map, so their order
        // does not matter.
        val _columnsAccount: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(2)
        _columnsAccount.put("nodeId", TableInfo.Column("nodeId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccount.put("loggedIn", TableInfo.Column("loggedIn", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Every foreign-key set in this method is empty, matching the CREATE statements, which
        // declare no foreign keys; adding one to an entity means adding it in both places.
        val _foreignKeysAccount: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesAccount: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoAccount: TableInfo = TableInfo("Account", _columnsAccount, _foreignKeysAccount,
            _indicesAccount)
        // TableInfo.read asks SQLite for the live columns, foreign keys and indexes of the named
        // table; a table that does not exist yields an empty description, which then fails the
        // comparison.
        val _existingAccount: TableInfo = TableInfo.read(db, "Account")
        // TableInfo equality compares table name, columns (by name, type affinity, nullability,
        // primary-key position and default), foreign keys and indexes, so a column added by a
        // migration with the wrong NOT NULL or type lands here.
        if (!_infoAccount.equals(_existingAccount)) {
          // The message lists the table with its entity class, then the expected and the found
          // descriptions, each starting on a new line; trimMargin strips everything up to the
          // leading bar on each line. RoomOpenHelper raises an error carrying this text.
          return RoomOpenHelper.ValidationResult(false, """
              |Account(com.velvavo.bailiwick.models.db.Account).
              | Expected:
              |""".trimMargin() + _infoAccount + """
              |
              | Found:
              |""".trimMargin() + _existingAccount)
        }
        // Identity expects 6 columns; only id has primary-key position 1, and uid, blobHash and
        // profilePicHash are the nullable ones.
        val _columnsIdentity: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
        _columnsIdentity.put("blobHash", TableInfo.Column("blobHash", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIdentity.put("owner", TableInfo.Column("owner", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIdentity.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIdentity.put("profilePicHash", TableInfo.Column("profilePicHash", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIdentity.put("uid", TableInfo.Column("uid", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIdentity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysIdentity: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesIdentity: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        // Index expectations give name, uniqueness, column list and per-column order, all
        // ascending here, matching the CREATE UNIQUE INDEX statement for (owner, uid).
        _indicesIdentity.add(TableInfo.Index("index_Identity_owner_uid", true,
            listOf("owner", "uid"), listOf("ASC", "ASC")))
        val _infoIdentity: TableInfo = TableInfo("Identity", _columnsIdentity, _foreignKeysIdentity,
            _indicesIdentity)
        val _existingIdentity: TableInfo = TableInfo.read(db, "Identity")
        if (!_infoIdentity.equals(_existingIdentity)) {
          return RoomOpenHelper.ValidationResult(false, """
              |Identity(com.velvavo.bailiwick.models.db.Identity).
              | Expected:
              |""".trimMargin() + _infoIdentity + """
              |
              | Found:
              |""".trimMargin() + _existingIdentity)
        }
        // Post expects 13 columns, the capacity given, and three indexes whose names and
        // uniqueness must match the CREATE INDEX statements exactly.
        val _columnsPost: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(13)
        _columnsPost.put("authorId", TableInfo.Column("authorId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPost.put("blobHash", TableInfo.Column("blobHash", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPost.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPost.put("parentUid", TableInfo.Column("parentUid", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPost.put("text", TableInfo.Column("text", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPost.put("signature", TableInfo.Column("signature", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPost.put("lastTouchedAt", TableInfo.Column("lastTouchedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPost.put("uid", TableInfo.Column("uid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPost.put("parentAuthor", TableInfo.Column("parentAuthor", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPost.put("editedAt", TableInfo.Column("editedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPost.put("unlisted", TableInfo.Column("unlisted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPost.put("audience", TableInfo.Column("audience", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPost.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPost: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        // Three expected indexes: unique (authorId, uid), plain (uid) and plain (parentAuthor,
        // parentUid); a live database missing any one of them fails validation.
        val _indicesPost: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(3)
        _indicesPost.add(TableInfo.Index("index_Post_authorId_uid", true, listOf("authorId", "uid"),
            listOf("ASC", "ASC")))
        _indicesPost.add(TableInfo.Index("index_Post_uid", false, listOf("uid"), listOf("ASC")))
        _indicesPost.add(TableInfo.Index("index_Post_parentAuthor_parentUid", false,
            listOf("parentAuthor", "parentUid"), listOf("ASC", "ASC")))
        val _infoPost: TableInfo = TableInfo("Post", _columnsPost, _foreignKeysPost, _indicesPost)
        val _existingPost: TableInfo = TableInfo.read(db, "Post")
        if (!_infoPost.equals(_existingPost)) {
          return RoomOpenHelper.ValidationResult(false, """
              |Post(com.velvavo.bailiwick.models.db.Post).
              | Expected:
              |""".trimMargin() + _infoPost + """
              |
              | Found:
              |""".trimMargin() + _existingPost)
        }
        // PostFile expects 18 columns; a migration that adds one of the nullable size or thumbnail
        // columns must add it as nullable or this comparison fails.
        val _columnsPostFile: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(18)
        _columnsPostFile.put("postId", TableInfo.Column("postId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("blobHash", TableInfo.Column("blobHash", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("mimeType", TableInfo.Column("mimeType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("plainHash", TableInfo.Column("plainHash", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("size", TableInfo.Column("size", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("storedSize", TableInfo.Column("storedSize", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("cached", TableInfo.Column("cached", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("width", TableInfo.Column("width", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("height", TableInfo.Column("height", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("durationMs", TableInfo.Column("durationMs", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("thumbnailHash", TableInfo.Column("thumbnailHash", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("blurHash", TableInfo.Column("blurHash", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("thumbnailCached", TableInfo.Column("thumbnailCached", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("thumbnailSize", TableInfo.Column("thumbnailSize", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("thumbnailStoredSize", TableInfo.Column("thumbnailStoredSize",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("copyId", TableInfo.Column("copyId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("fetchedAgainAt", TableInfo.Column("fetchedAgainAt", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPostFile.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPostFile: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesPostFile: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        // The expected unique index spans (postId, blobHash, copyId) in that order; a live index
        // with the same columns in another order does not match.
        _indicesPostFile.add(TableInfo.Index("index_PostFile_postId_blobHash_copyId", true,
            listOf("postId", "blobHash", "copyId"), listOf("ASC", "ASC", "ASC")))
        _indicesPostFile.add(TableInfo.Index("index_PostFile_copyId", false, listOf("copyId"),
            listOf("ASC")))
        val _infoPostFile: TableInfo = TableInfo("PostFile", _columnsPostFile, _foreignKeysPostFile,
            _indicesPostFile)
        val _existingPostFile: TableInfo = TableInfo.read(db, "PostFile")
        if (!_infoPostFile.equals(_existingPostFile)) {
          return RoomOpenHelper.ValidationResult(false, """
              |PostFile(com.velvavo.bailiwick.models.db.PostFile).
              | Expected:
              |""".trimMargin() + _infoPostFile + """
              |
              | Found:
              |""".trimMargin() + _existingPostFile)
        }
        // Circle expects 4 columns and no indexes, so adding an index in a migration without
        // declaring it here and in createAllTables breaks validation.
        val _columnsCircle: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsCircle.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCircle.put("identityId", TableInfo.Column("identityId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCircle.put("blobHash", TableInfo.Column("blobHash", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCircle.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCircle: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesCircle: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoCircle: TableInfo = TableInfo("Circle", _columnsCircle, _foreignKeysCircle,
            _indicesCircle)
        val _existingCircle: TableInfo = TableInfo.read(db, "Circle")
        if (!_infoCircle.equals(_existingCircle)) {
          return RoomOpenHelper.ValidationResult(false, """
              |Circle(com.velvavo.bailiwick.models.db.Circle).
              | Expected:
              |""".trimMargin() + _infoCircle + """
              |
              | Found:
              |""".trimMargin() + _existingCircle)
        }
        // CircleMember expects 3 columns and its single unique index over (circleId, userId).
        val _columnsCircleMember: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsCircleMember.put("circleId", TableInfo.Column("circleId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCircleMember.put("userId", TableInfo.Column("userId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCircleMember.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCircleMember: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesCircleMember: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesCircleMember.add(TableInfo.Index("index_CircleMember_circleId_userId", true,
            listOf("circleId", "userId"), listOf("ASC", "ASC")))
        val _infoCircleMember: TableInfo = TableInfo("CircleMember", _columnsCircleMember,
            _foreignKeysCircleMember, _indicesCircleMember)
        val _existingCircleMember: TableInfo = TableInfo.read(db, "CircleMember")
        if (!_infoCircleMember.equals(_existingCircleMember)) {
          return RoomOpenHelper.ValidationResult(false, """
              |CircleMember(com.velvavo.bailiwick.models.db.CircleMember).
              | Expected:
              |""".trimMargin() + _infoCircleMember + """
              |
              | Found:
              |""".trimMargin() + _existingCircleMember)
        }
        // CirclePost expects 4 columns and an empty index set, matching its CREATE statement.
        val _columnsCirclePost: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsCirclePost.put("circleId", TableInfo.Column("circleId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCirclePost.put("postId", TableInfo.Column("postId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCirclePost.put("underRetiredKey", TableInfo.Column("underRetiredKey", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCirclePost.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCirclePost: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesCirclePost: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoCirclePost: TableInfo = TableInfo("CirclePost", _columnsCirclePost,
            _foreignKeysCirclePost, _indicesCirclePost)
        val _existingCirclePost: TableInfo = TableInfo.read(db, "CirclePost")
        if (!_infoCirclePost.equals(_existingCirclePost)) {
          return RoomOpenHelper.ValidationResult(false, """
              |CirclePost(com.velvavo.bailiwick.models.db.CirclePost).
              | Expected:
              |""".trimMargin() + _infoCirclePost + """
              |
              | Found:
              |""".trimMargin() + _existingCirclePost)
        }
        // Key expects 5 columns and the unique alias index; all four text columns are NOT NULL.
        val _columnsKey: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
        _columnsKey.put("key", TableInfo.Column("key", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKey.put("alias", TableInfo.Column("alias", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKey.put("algo", TableInfo.Column("algo", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKey.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsKey.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysKey: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesKey: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesKey.add(TableInfo.Index("index_Key_alias", true, listOf("alias"), listOf("ASC")))
        val _infoKey: TableInfo = TableInfo("Key", _columnsKey, _foreignKeysKey, _indicesKey)
        val _existingKey: TableInfo = TableInfo.read(db, "Key")
        if (!_infoKey.equals(_existingKey)) {
          return RoomOpenHelper.ValidationResult(false, """
              |Key(com.velvavo.bailiwick.models.db.Key).
              | Expected:
              |""".trimMargin() + _infoKey + """
              |
              | Found:
              |""".trimMargin() + _existingKey)
        }
        // Action expects 8 columns and no indexes; fromNodeId and blobHash are its only nullable
        // columns.
        val _columnsAction: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(8)
        _columnsAction.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAction.put("blobHash", TableInfo.Column("blobHash", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAction.put("fromNodeId", TableInfo.Column("fromNodeId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAction.put("toNodeId", TableInfo.Column("toNodeId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAction.put("actionType", TableInfo.Column("actionType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAction.put("data", TableInfo.Column("data", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAction.put("processed", TableInfo.Column("processed", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAction.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAction: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesAction: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoAction: TableInfo = TableInfo("Action", _columnsAction, _foreignKeysAction,
            _indicesAction)
        val _existingAction: TableInfo = TableInfo.read(db, "Action")
        if (!_infoAction.equals(_existingAction)) {
          return RoomOpenHelper.ValidationResult(false, """
              |Action(com.velvavo.bailiwick.models.db.Action).
              | Expected:
              |""".trimMargin() + _infoAction + """
              |
              | Found:
              |""".trimMargin() + _existingAction)
        }
        // User expects 6 columns with a unique index on nodeId alone.
        val _columnsUser: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
        _columnsUser.put("nodeId", TableInfo.Column("nodeId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("publicKey", TableInfo.Column("publicKey", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("isMuted", TableInfo.Column("isMuted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("pendingRemoval", TableInfo.Column("pendingRemoval", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("keyRotationOwed", TableInfo.Column("keyRotationOwed", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUser: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesUser: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesUser.add(TableInfo.Index("index_User_nodeId", true, listOf("nodeId"), listOf("ASC")))
        val _infoUser: TableInfo = TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser)
        val _existingUser: TableInfo = TableInfo.read(db, "User")
        if (!_infoUser.equals(_existingUser)) {
          return RoomOpenHelper.ValidationResult(false, """
              |User(com.velvavo.bailiwick.models.db.User).
              | Expected:
              |""".trimMargin() + _infoUser + """
              |
              | Found:
              |""".trimMargin() + _existingUser)
        }
        // Reaction expects 12 columns and two indexes, one plain and one unique over four columns.
        val _columnsReaction: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(12)
        _columnsReaction.put("postUid", TableInfo.Column("postUid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReaction.put("postAuthor", TableInfo.Column("postAuthor", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReaction.put("authorNodeId", TableInfo.Column("authorNodeId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReaction.put("emoji", TableInfo.Column("emoji", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReaction.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReaction.put("signature", TableInfo.Column("signature", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReaction.put("blobHash", TableInfo.Column("blobHash", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReaction.put("circleId", TableInfo.Column("circleId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReaction.put("removedAt", TableInfo.Column("removedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReaction.put("removalBlobHash", TableInfo.Column("removalBlobHash", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReaction.put("audience", TableInfo.Column("audience", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReaction.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReaction: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesReaction: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesReaction.add(TableInfo.Index("index_Reaction_postAuthor_postUid", false,
            listOf("postAuthor", "postUid"), listOf("ASC", "ASC")))
        // The unique index must list authorNodeId, postAuthor, postUid and emoji in this order,
        // each ascending, as in createAllTables.
        _indicesReaction.add(TableInfo.Index("index_Reaction_authorNodeId_postAuthor_postUid_emoji",
            true, listOf("authorNodeId", "postAuthor", "postUid", "emoji"), listOf("ASC", "ASC", "ASC",
            "ASC")))
        val _infoReaction: TableInfo = TableInfo("Reaction", _columnsReaction, _foreignKeysReaction,
            _indicesReaction)
        val _existingReaction: TableInfo = TableInfo.read(db, "Reaction")
        if (!_infoReaction.equals(_existingReaction)) {
          return RoomOpenHelper.ValidationResult(false, """
              |Reaction(com.velvavo.bailiwick.models.db.Reaction).
              | Expected:
              |""".trimMargin() + _infoReaction + """
              |
              | Found:
              |""".trimMargin() + _existingReaction)
        }
        // Tag expects 12 columns and three indexes: (postAuthor, postUid), (name), and the unique
        // four-column index ending in name.
        val _columnsTag: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(12)
        _columnsTag.put("postUid", TableInfo.Column("postUid", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTag.put("postAuthor", TableInfo.Column("postAuthor", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTag.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTag.put("authorNodeId", TableInfo.Column("authorNodeId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTag.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTag.put("signature", TableInfo.Column("signature", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTag.put("blobHash", TableInfo.Column("blobHash", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTag.put("circleId", TableInfo.Column("circleId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTag.put("removedAt", TableInfo.Column("removedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTag.put("removalBlobHash", TableInfo.Column("removalBlobHash", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTag.put("audience", TableInfo.Column("audience", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTag.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTag: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesTag: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(3)
        _indicesTag.add(TableInfo.Index("index_Tag_postAuthor_postUid", false,
            listOf("postAuthor", "postUid"), listOf("ASC", "ASC")))
        _indicesTag.add(TableInfo.Index("index_Tag_name", false, listOf("name"), listOf("ASC")))
        _indicesTag.add(TableInfo.Index("index_Tag_authorNodeId_postAuthor_postUid_name", true,
            listOf("authorNodeId", "postAuthor", "postUid", "name"), listOf("ASC", "ASC", "ASC",
            "ASC")))
        val _infoTag: TableInfo = TableInfo("Tag", _columnsTag, _foreignKeysTag, _indicesTag)
        val _existingTag: TableInfo = TableInfo.read(db, "Tag")
        if (!_infoTag.equals(_existingTag)) {
          return RoomOpenHelper.ValidationResult(false, """
              |Tag(com.velvavo.bailiwick.models.db.Tag).
              | Expected:
              |""".trimMargin() + _infoTag + """
              |
              | Found:
              |""".trimMargin() + _existingTag)
        }
        // peer_topic expects 13 columns; nodeId is the primary key at position 1 and there is no
        // numeric id column, unlike most other tables.
        val _columnsPeerTopic: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(13)
        _columnsPeerTopic.put("nodeId", TableInfo.Column("nodeId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerTopic.put("ed25519PublicKey", TableInfo.Column("ed25519PublicKey", "BLOB", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerTopic.put("topicKey", TableInfo.Column("topicKey", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerTopic.put("addresses", TableInfo.Column("addresses", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerTopic.put("lastKnownSequence", TableInfo.Column("lastKnownSequence", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerTopic.put("lastManifestHash", TableInfo.Column("lastManifestHash", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerTopic.put("displayName", TableInfo.Column("displayName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerTopic.put("isSubscribed", TableInfo.Column("isSubscribed", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerTopic.put("lastSyncedAt", TableInfo.Column("lastSyncedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerTopic.put("manifestKey", TableInfo.Column("manifestKey", "BLOB", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerTopic.put("grantedByUs", TableInfo.Column("grantedByUs", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerTopic.put("lastPublicSequence", TableInfo.Column("lastPublicSequence", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerTopic.put("lastPublicAnnouncement", TableInfo.Column("lastPublicAnnouncement",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPeerTopic: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesPeerTopic: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoPeerTopic: TableInfo = TableInfo("peer_topic", _columnsPeerTopic,
            _foreignKeysPeerTopic, _indicesPeerTopic)
        val _existingPeerTopic: TableInfo = TableInfo.read(db, "peer_topic")
        if (!_infoPeerTopic.equals(_existingPeerTopic)) {
          return RoomOpenHelper.ValidationResult(false, """
              |peer_topic(com.velvavo.bailiwick.models.db.PeerTopic).
              | Expected:
              |""".trimMargin() + _infoPeerTopic + """
              |
              | Found:
              |""".trimMargin() + _existingPeerTopic)
        }
        // The outbox table and its index names are lowercase while the entity class is
        // OutboxMessage, so the failure message shows both names.
        val _columnsOutbox: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(8)
        _columnsOutbox.put("toNodeId", TableInfo.Column("toNodeId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("attempts", TableInfo.Column("attempts", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("nextAttemptAt", TableInfo.Column("nextAttemptAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOutbox: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesOutbox: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesOutbox.add(TableInfo.Index("index_outbox_nextAttemptAt", false, listOf("nextAttemptAt"),
            listOf("ASC")))
        val _infoOutbox: TableInfo = TableInfo("outbox", _columnsOutbox, _foreignKeysOutbox,
            _indicesOutbox)
        val _existingOutbox: TableInfo = TableInfo.read(db, "outbox")
        if (!_infoOutbox.equals(_existingOutbox)) {
          return RoomOpenHelper.ValidationResult(false, """
              |outbox(com.velvavo.bailiwick.models.db.OutboxMessage).
              | Expected:
              |""".trimMargin() + _infoOutbox + """
              |
              | Found:
              |""".trimMargin() + _existingOutbox)
        }
        // issued_introduction expects 3 columns with msgId as its primary key at position 1.
        val _columnsIssuedIntroduction: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsIssuedIntroduction.put("msgId", TableInfo.Column("msgId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsIssuedIntroduction.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIssuedIntroduction.put("consumedBy", TableInfo.Column("consumedBy", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysIssuedIntroduction: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesIssuedIntroduction: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoIssuedIntroduction: TableInfo = TableInfo("issued_introduction",
            _columnsIssuedIntroduction, _foreignKeysIssuedIntroduction, _indicesIssuedIntroduction)
        val _existingIssuedIntroduction: TableInfo = TableInfo.read(db, "issued_introduction")
        if (!_infoIssuedIntroduction.equals(_existingIssuedIntroduction)) {
          return RoomOpenHelper.ValidationResult(false, """
              |issued_introduction(com.velvavo.bailiwick.models.db.IssuedIntroduction).
              | Expected:
              |""".trimMargin() + _infoIssuedIntroduction + """
              |
              | Found:
              |""".trimMargin() + _existingIssuedIntroduction)
        }
        // pending_introduction expects 12 columns, with a unique fromNodeId index and a plain
        // msgId index.
        val _columnsPendingIntroduction: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(12)
        _columnsPendingIntroduction.put("fromNodeId", TableInfo.Column("fromNodeId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingIntroduction.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingIntroduction.put("msgId", TableInfo.Column("msgId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingIntroduction.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingIntroduction.put("grantJson", TableInfo.Column("grantJson", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingIntroduction.put("receivedAt", TableInfo.Column("receivedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingIntroduction.put("addresses", TableInfo.Column("addresses", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingIntroduction.put("introducerNodeId",
            TableInfo.Column("introducerNodeId", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingIntroduction.put("introducerName", TableInfo.Column("introducerName", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingIntroduction.put("message", TableInfo.Column("message", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingIntroduction.put("acceptedAt", TableInfo.Column("acceptedAt", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingIntroduction.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPendingIntroduction: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesPendingIntroduction: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesPendingIntroduction.add(TableInfo.Index("index_pending_introduction_fromNodeId", true,
            listOf("fromNodeId"), listOf("ASC")))
        _indicesPendingIntroduction.add(TableInfo.Index("index_pending_introduction_msgId", false,
            listOf("msgId"), listOf("ASC")))
        val _infoPendingIntroduction: TableInfo = TableInfo("pending_introduction",
            _columnsPendingIntroduction, _foreignKeysPendingIntroduction, _indicesPendingIntroduction)
        val _existingPendingIntroduction: TableInfo = TableInfo.read(db, "pending_introduction")
        if (!_infoPendingIntroduction.equals(_existingPendingIntroduction)) {
          return RoomOpenHelper.ValidationResult(false, """
              |pending_introduction(com.velvavo.bailiwick.models.db.PendingIntroduction).
              | Expected:
              |""".trimMargin() + _infoPendingIntroduction + """
              |
              | Found:
              |""".trimMargin() + _existingPendingIntroduction)
        }
        // contact_key expects circleId with TEXT type; changing it to INTEGER would alter its
        // affinity and fail this check.
        val _columnsContactKey: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
        _columnsContactKey.put("nodeId", TableInfo.Column("nodeId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContactKey.put("circleId", TableInfo.Column("circleId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContactKey.put("keyB64", TableInfo.Column("keyB64", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContactKey.put("receivedAt", TableInfo.Column("receivedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContactKey.put("retiredAt", TableInfo.Column("retiredAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContactKey.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContactKey: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesContactKey: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesContactKey.add(TableInfo.Index("index_contact_key_nodeId", false, listOf("nodeId"),
            listOf("ASC")))
        _indicesContactKey.add(TableInfo.Index("index_contact_key_nodeId_circleId_keyB64", true,
            listOf("nodeId", "circleId", "keyB64"), listOf("ASC", "ASC", "ASC")))
        val _infoContactKey: TableInfo = TableInfo("contact_key", _columnsContactKey,
            _foreignKeysContactKey, _indicesContactKey)
        val _existingContactKey: TableInfo = TableInfo.read(db, "contact_key")
        if (!_infoContactKey.equals(_existingContactKey)) {
          return RoomOpenHelper.ValidationResult(false, """
              |contact_key(com.velvavo.bailiwick.models.db.ContactKey).
              | Expected:
              |""".trimMargin() + _infoContactKey + """
              |
              | Found:
              |""".trimMargin() + _existingContactKey)
        }
        // blocked_blob expects 5 columns with hash as its only primary-key column.
        val _columnsBlockedBlob: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
        _columnsBlockedBlob.put("hash", TableInfo.Column("hash", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockedBlob.put("blockedAt", TableInfo.Column("blockedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockedBlob.put("purgeAfter", TableInfo.Column("purgeAfter", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockedBlob.put("blockedFor", TableInfo.Column("blockedFor", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockedBlob.put("audience", TableInfo.Column("audience", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBlockedBlob: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesBlockedBlob: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoBlockedBlob: TableInfo = TableInfo("blocked_blob", _columnsBlockedBlob,
            _foreignKeysBlockedBlob, _indicesBlockedBlob)
        val _existingBlockedBlob: TableInfo = TableInfo.read(db, "blocked_blob")
        if (!_infoBlockedBlob.equals(_existingBlockedBlob)) {
          return RoomOpenHelper.ValidationResult(false, """
              |blocked_blob(com.velvavo.bailiwick.models.db.BlockedBlob).
              | Expected:
              |""".trimMargin() + _infoBlockedBlob + """
              |
              | Found:
              |""".trimMargin() + _existingBlockedBlob)
        }
        // For a composite key the positions count up from 1 in key order: owner is position 1 and
        // uid position 2, matching PRIMARY KEY(owner, uid). Swapping the order in either place
        // fails validation.
        val _columnsRetiredPost: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsRetiredPost.put("owner", TableInfo.Column("owner", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRetiredPost.put("uid", TableInfo.Column("uid", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRetiredPost.put("retiredAt", TableInfo.Column("retiredAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRetiredPost: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesRetiredPost: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoRetiredPost: TableInfo = TableInfo("retired_post", _columnsRetiredPost,
            _foreignKeysRetiredPost, _indicesRetiredPost)
        val _existingRetiredPost: TableInfo = TableInfo.read(db, "retired_post")
        if (!_infoRetiredPost.equals(_existingRetiredPost)) {
          return RoomOpenHelper.ValidationResult(false, """
              |retired_post(com.velvavo.bailiwick.models.db.RetiredPost).
              | Expected:
              |""".trimMargin() + _infoRetiredPost + """
              |
              | Found:
              |""".trimMargin() + _existingRetiredPost)
        }
        // post_copy expects 3 columns, a unique blobHash index and a plain postId index.
        val _columnsPostCopy: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsPostCopy.put("postId", TableInfo.Column("postId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostCopy.put("blobHash", TableInfo.Column("blobHash", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPostCopy.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPostCopy: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesPostCopy: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesPostCopy.add(TableInfo.Index("index_post_copy_blobHash", true, listOf("blobHash"),
            listOf("ASC")))
        _indicesPostCopy.add(TableInfo.Index("index_post_copy_postId", false, listOf("postId"),
            listOf("ASC")))
        val _infoPostCopy: TableInfo = TableInfo("post_copy", _columnsPostCopy, _foreignKeysPostCopy,
            _indicesPostCopy)
        val _existingPostCopy: TableInfo = TableInfo.read(db, "post_copy")
        if (!_infoPostCopy.equals(_existingPostCopy)) {
          return RoomOpenHelper.ValidationResult(false, """
              |post_copy(com.velvavo.bailiwick.models.db.PostCopy).
              | Expected:
              |""".trimMargin() + _infoPostCopy + """
              |
              | Found:
              |""".trimMargin() + _existingPostCopy)
        }
        // pending_post expects 11 columns and no indexes.
        val _columnsPendingPost: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(11)
        _columnsPendingPost.put("circleId", TableInfo.Column("circleId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPost.put("text", TableInfo.Column("text", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPost.put("tags", TableInfo.Column("tags", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPost.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPost.put("files", TableInfo.Column("files", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPost.put("sourceUri", TableInfo.Column("sourceUri", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPost.put("width", TableInfo.Column("width", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPost.put("height", TableInfo.Column("height", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPost.put("capFrameRate", TableInfo.Column("capFrameRate", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPost.put("failure", TableInfo.Column("failure", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingPost.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPendingPost: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesPendingPost: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoPendingPost: TableInfo = TableInfo("pending_post", _columnsPendingPost,
            _foreignKeysPendingPost, _indicesPendingPost)
        val _existingPendingPost: TableInfo = TableInfo.read(db, "pending_post")
        if (!_infoPendingPost.equals(_existingPendingPost)) {
          return RoomOpenHelper.ValidationResult(false, """
              |pending_post(com.velvavo.bailiwick.models.db.PendingPost).
              | Expected:
              |""".trimMargin() + _infoPendingPost + """
              |
              | Found:
              |""".trimMargin() + _existingPendingPost)
        }
        // lost_post_notice expects 4 columns and no indexes.
        val _columnsLostPostNotice: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsLostPostNotice.put("postTimestamp", TableInfo.Column("postTimestamp", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLostPostNotice.put("mimeType", TableInfo.Column("mimeType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLostPostNotice.put("retiredAt", TableInfo.Column("retiredAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLostPostNotice.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLostPostNotice: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesLostPostNotice: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoLostPostNotice: TableInfo = TableInfo("lost_post_notice", _columnsLostPostNotice,
            _foreignKeysLostPostNotice, _indicesLostPostNotice)
        val _existingLostPostNotice: TableInfo = TableInfo.read(db, "lost_post_notice")
        if (!_infoLostPostNotice.equals(_existingLostPostNotice)) {
          return RoomOpenHelper.ValidationResult(false, """
              |lost_post_notice(com.velvavo.bailiwick.models.db.LostPostNotice).
              | Expected:
              |""".trimMargin() + _infoLostPostNotice + """
              |
              | Found:
              |""".trimMargin() + _existingLostPostNotice)
        }
        // owed_rotation expects 3 columns and one plain index on circleId.
        val _columnsOwedRotation: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsOwedRotation.put("circleId", TableInfo.Column("circleId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOwedRotation.put("recordedAt", TableInfo.Column("recordedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOwedRotation.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOwedRotation: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesOwedRotation: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesOwedRotation.add(TableInfo.Index("index_owed_rotation_circleId", false,
            listOf("circleId"), listOf("ASC")))
        val _infoOwedRotation: TableInfo = TableInfo("owed_rotation", _columnsOwedRotation,
            _foreignKeysOwedRotation, _indicesOwedRotation)
        val _existingOwedRotation: TableInfo = TableInfo.read(db, "owed_rotation")
        if (!_infoOwedRotation.equals(_existingOwedRotation)) {
          return RoomOpenHelper.ValidationResult(false, """
              |owed_rotation(com.velvavo.bailiwick.models.db.OwedRotation).
              | Expected:
              |""".trimMargin() + _infoOwedRotation + """
              |
              | Found:
              |""".trimMargin() + _existingOwedRotation)
        }
        // follow expects 5 columns keyed by nodeId at position 1.
        val _columnsFollow: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(5)
        _columnsFollow.put("nodeId", TableInfo.Column("nodeId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFollow.put("displayName", TableInfo.Column("displayName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFollow.put("lastPublicSequence", TableInfo.Column("lastPublicSequence", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFollow.put("lastAnnouncement", TableInfo.Column("lastAnnouncement", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFollow.put("followedAt", TableInfo.Column("followedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFollow: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesFollow: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoFollow: TableInfo = TableInfo("follow", _columnsFollow, _foreignKeysFollow,
            _indicesFollow)
        val _existingFollow: TableInfo = TableInfo.read(db, "follow")
        if (!_infoFollow.equals(_existingFollow)) {
          return RoomOpenHelper.ValidationResult(false, """
              |follow(com.velvavo.bailiwick.models.db.Follow).
              | Expected:
              |""".trimMargin() + _infoFollow + """
              |
              | Found:
              |""".trimMargin() + _existingFollow)
        }
        // shared_tag_set expects owner at key position 1 and scope at position 2, with the other 5
        // columns outside the key.
        val _columnsSharedTagSet: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(7)
        _columnsSharedTagSet.put("owner", TableInfo.Column("owner", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSharedTagSet.put("scope", TableInfo.Column("scope", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSharedTagSet.put("blobHash", TableInfo.Column("blobHash", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSharedTagSet.put("setsJson", TableInfo.Column("setsJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSharedTagSet.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSharedTagSet.put("confirmedAt", TableInfo.Column("confirmedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSharedTagSet.put("identityId", TableInfo.Column("identityId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSharedTagSet: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesSharedTagSet: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSharedTagSet: TableInfo = TableInfo("shared_tag_set", _columnsSharedTagSet,
            _foreignKeysSharedTagSet, _indicesSharedTagSet)
        val _existingSharedTagSet: TableInfo = TableInfo.read(db, "shared_tag_set")
        if (!_infoSharedTagSet.equals(_existingSharedTagSet)) {
          return RoomOpenHelper.ValidationResult(false, """
              |shared_tag_set(com.velvavo.bailiwick.models.db.SharedTagSet).
              | Expected:
              |""".trimMargin() + _infoSharedTagSet + """
              |
              | Found:
              |""".trimMargin() + _existingSharedTagSet)
        }
        // The three key columns carry positions 1, 2 and 3, in the order owner, postUid, circleId
        // given in the CREATE statement.
        val _columnsContactCirclePost: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        _columnsContactCirclePost.put("owner", TableInfo.Column("owner", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContactCirclePost.put("postUid", TableInfo.Column("postUid", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContactCirclePost.put("circleId", TableInfo.Column("circleId", "TEXT", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContactCirclePost: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesContactCirclePost: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoContactCirclePost: TableInfo = TableInfo("contact_circle_post",
            _columnsContactCirclePost, _foreignKeysContactCirclePost, _indicesContactCirclePost)
        val _existingContactCirclePost: TableInfo = TableInfo.read(db, "contact_circle_post")
        if (!_infoContactCirclePost.equals(_existingContactCirclePost)) {
          return RoomOpenHelper.ValidationResult(false, """
              |contact_circle_post(com.velvavo.bailiwick.models.db.ContactCirclePost).
              | Expected:
              |""".trimMargin() + _infoContactCirclePost + """
              |
              | Found:
              |""".trimMargin() + _existingContactCirclePost)
        }
        // pull_refusal expects 4 columns, hash as its key and a plain index on lister.
        val _columnsPullRefusal: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsPullRefusal.put("hash", TableInfo.Column("hash", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPullRefusal.put("lister", TableInfo.Column("lister", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPullRefusal.put("postAuthor", TableInfo.Column("postAuthor", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPullRefusal.put("refusedAt", TableInfo.Column("refusedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPullRefusal: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesPullRefusal: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesPullRefusal.add(TableInfo.Index("index_pull_refusal_lister", false,
            listOf("lister"), listOf("ASC")))
        val _infoPullRefusal: TableInfo = TableInfo("pull_refusal", _columnsPullRefusal,
            _foreignKeysPullRefusal, _indicesPullRefusal)
        val _existingPullRefusal: TableInfo = TableInfo.read(db, "pull_refusal")
        if (!_infoPullRefusal.equals(_existingPullRefusal)) {
          return RoomOpenHelper.ValidationResult(false, """
              |pull_refusal(com.velvavo.bailiwick.models.db.PullRefusal).
              | Expected:
              |""".trimMargin() + _infoPullRefusal + """
              |
              | Found:
              |""".trimMargin() + _existingPullRefusal)
        }
        // Reached only when all 27 tables match; a valid result lets RoomOpenHelper finish the
        // open or migration and write the current identity.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "932c20b53044e58bfbb127eb76ebf85d", "6302a395d5177e1868ea4dadd1625d66")
    // The configuration carries the app context, the file name from the builder and the callback
    // built above; a null name gives an in-memory database that disappears when closed.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
        .callback(_openCallback).build()
    // The factory comes from the builder configuration, so the caller decides which SQLite
    // implementation backs the helper; this class only supplies the callback.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Both maps are empty because the schema declares no full-text shadow tables and no views, so
   * every tracked name is a plain table.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    // The tracker records writes only for these 27 names, which must match the tables created
    // above; a table left off this list would change without any observer being told.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Account", "Identity", "Post",
        "PostFile", "Circle", "CircleMember", "CirclePost", "Key", "Action", "User", "Reaction",
        "Tag", "peer_topic", "outbox", "issued_introduction", "pending_introduction", "contact_key",
        "blocked_blob", "retired_post", "post_copy", "pending_post", "lost_post_notice",
        "owed_rotation", "follow", "shared_tag_set", "contact_circle_post", "pull_refusal")
  }

  /**
   * Empties all 27 tables while keeping their structure and room_master_table. assertNotMainThread
   * raises an error when called on the main thread unless the builder allowed main-thread queries.
   */
  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      // All deletes share one transaction, so either every table is emptied or, if one statement
      // throws, none are. With no foreign keys declared the delete order does not matter.
      super.beginTransaction()
      _db.execSQL("DELETE FROM `Account`")
      _db.execSQL("DELETE FROM `Identity`")
      _db.execSQL("DELETE FROM `Post`")
      _db.execSQL("DELETE FROM `PostFile`")
      _db.execSQL("DELETE FROM `Circle`")
      _db.execSQL("DELETE FROM `CircleMember`")
      _db.execSQL("DELETE FROM `CirclePost`")
      _db.execSQL("DELETE FROM `Key`")
      _db.execSQL("DELETE FROM `Action`")
      _db.execSQL("DELETE FROM `User`")
      _db.execSQL("DELETE FROM `Reaction`")
      _db.execSQL("DELETE FROM `Tag`")
      _db.execSQL("DELETE FROM `peer_topic`")
      _db.execSQL("DELETE FROM `outbox`")
      _db.execSQL("DELETE FROM `issued_introduction`")
      _db.execSQL("DELETE FROM `pending_introduction`")
      _db.execSQL("DELETE FROM `contact_key`")
      _db.execSQL("DELETE FROM `blocked_blob`")
      _db.execSQL("DELETE FROM `retired_post`")
      _db.execSQL("DELETE FROM `post_copy`")
      _db.execSQL("DELETE FROM `pending_post`")
      _db.execSQL("DELETE FROM `lost_post_notice`")
      _db.execSQL("DELETE FROM `owed_rotation`")
      _db.execSQL("DELETE FROM `follow`")
      _db.execSQL("DELETE FROM `shared_tag_set`")
      _db.execSQL("DELETE FROM `contact_circle_post`")
      _db.execSQL("DELETE FROM `pull_refusal`")
      // Marking success before endTransaction is what makes the deletes commit; an exception skips
      // this line and the finally block rolls them back.
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // Runs in the finally block whether or not the deletes committed; a full checkpoint copies
      // the write-ahead log into the main file, and the query's cursor is closed at once because
      // only its side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite refuses VACUUM inside a transaction, so if the caller had already opened one, the
      // nested begin here leaves it open and VACUUM is skipped; otherwise the file is rebuilt to
      // drop the freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Room checks this map against the converters supplied through the builder: for each DAO
   * interface it lists the converter classes its implementation needs, and a required converter
   * that was never supplied causes an error at setup.
   */
  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(AccountDao::class.java, AccountDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(IdentityDao::class.java, IdentityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PostDao::class.java, PostDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PostFileDao::class.java, PostFileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CircleDao::class.java, CircleDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CircleMemberDao::class.java, CircleMemberDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CirclePostDao::class.java, CirclePostDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(KeyDao::class.java, KeyDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ActionDao::class.java, ActionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserDao::class.java, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReactionDao::class.java, ReactionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TagDao::class.java, TagDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PeerTopicDao::class.java, PeerTopicDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OutboxDao::class.java, OutboxDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(IssuedIntroductionDao::class.java,
        IssuedIntroductionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingIntroductionDao::class.java,
        PendingIntroductionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ContactKeyDao::class.java, ContactKeyDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BlockedBlobDao::class.java, BlockedBlobDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RetiredPostDao::class.java, RetiredPostDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PostCopyDao::class.java, PostCopyDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingPostDao::class.java, PendingPostDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LostPostNoticeDao::class.java,
        LostPostNoticeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OwedRotationDao::class.java, OwedRotationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FollowDao::class.java, FollowDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SharedTagSetDao::class.java, SharedTagSetDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ContactCirclePostDao::class.java,
        ContactCirclePostDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PullRefusalDao::class.java, PullRefusalDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, since no auto-migration needs a spec class.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> =
        HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns no auto-migrations, so every upgrade to version 50 must come from migrations added
   * through the builder or from destructive fallback.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: ArrayList<Migration> = ArrayList<Migration>()
    return _autoMigrations
  }

  /**
   * Each accessor returns the value of its lazy field, building the DAO on the first call and
   * returning that same instance on every later call.
   */
  public override fun accountDao(): AccountDao = _accountDao.value

  public override fun identityDao(): IdentityDao = _identityDao.value

  public override fun postDao(): PostDao = _postDao.value

  public override fun postFileDao(): PostFileDao = _postFileDao.value

  public override fun circleDao(): CircleDao = _circleDao.value

  public override fun circleMemberDao(): CircleMemberDao = _circleMemberDao.value

  public override fun circlePostDao(): CirclePostDao = _circlePostDao.value

  public override fun keyDao(): KeyDao = _keyDao.value

  public override fun actionDao(): ActionDao = _actionDao.value

  public override fun userDao(): UserDao = _userDao.value

  public override fun reactionDao(): ReactionDao = _reactionDao.value

  public override fun tagDao(): TagDao = _tagDao.value

  public override fun peerTopicDao(): PeerTopicDao = _peerTopicDao.value

  public override fun outboxDao(): OutboxDao = _outboxDao.value

  public override fun issuedIntroductionDao(): IssuedIntroductionDao = _issuedIntroductionDao.value

  public override fun pendingIntroductionDao(): PendingIntroductionDao = _pendingIntroductionDao.value

  public override fun contactKeyDao(): ContactKeyDao = _contactKeyDao.value

  public override fun blockedBlobDao(): BlockedBlobDao = _blockedBlobDao.value

  public override fun retiredPostDao(): RetiredPostDao = _retiredPostDao.value

  public override fun postCopyDao(): PostCopyDao = _postCopyDao.value

  public override fun pendingPostDao(): PendingPostDao = _pendingPostDao.value

  public override fun lostPostNoticeDao(): LostPostNoticeDao = _lostPostNoticeDao.value

  public override fun owedRotationDao(): OwedRotationDao = _owedRotationDao.value

  public override fun followDao(): FollowDao = _followDao.value

  public override fun sharedTagSetDao(): SharedTagSetDao = _sharedTagSetDao.value

  public override fun contactCirclePostDao(): ContactCirclePostDao = _contactCirclePostDao.value

  /**
   * Last accessor; like the others it is an override of BailiwickDatabase, and callers get DAOs
   * only through these methods, never by constructing an implementation themselves.
   */
  public override fun pullRefusalDao(): PullRefusalDao = _pullRefusalDao.value
}
