/*
 * Declares the Room schema: the entity list fixes the tables and the version number, and each
 * abstract accessor below hands out a DAO for querying them. Because exportSchema is false, no
 * schema file is written. If an entity changes while the version stays 50, Room rejects an
 * existing database on open, because its stored schema no longer matches; a change needs the
 * version raised and a migration.
 */
package com.velvavo.bailiwick.storage.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.velvavo.bailiwick.models.db.Account
import com.velvavo.bailiwick.models.db.AccountDao
import com.velvavo.bailiwick.models.db.Action
import com.velvavo.bailiwick.models.db.ActionDao
import com.velvavo.bailiwick.models.db.BlockedBlob
import com.velvavo.bailiwick.models.db.BlockedBlobDao
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.CircleDao
import com.velvavo.bailiwick.models.db.CircleMember
import com.velvavo.bailiwick.models.db.CircleMemberDao
import com.velvavo.bailiwick.models.db.CirclePost
import com.velvavo.bailiwick.models.db.CirclePostDao
import com.velvavo.bailiwick.models.db.ContactCirclePost
import com.velvavo.bailiwick.models.db.ContactCirclePostDao
import com.velvavo.bailiwick.models.db.ContactKey
import com.velvavo.bailiwick.models.db.ContactKeyDao
import com.velvavo.bailiwick.models.db.Follow
import com.velvavo.bailiwick.models.db.FollowDao
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.IdentityDao
import com.velvavo.bailiwick.models.db.IssuedIntroduction
import com.velvavo.bailiwick.models.db.IssuedIntroductionDao
import com.velvavo.bailiwick.models.db.Key
import com.velvavo.bailiwick.models.db.KeyDao
import com.velvavo.bailiwick.models.db.LostPostNotice
import com.velvavo.bailiwick.models.db.LostPostNoticeDao
import com.velvavo.bailiwick.models.db.OutboxDao
import com.velvavo.bailiwick.models.db.OutboxMessage
import com.velvavo.bailiwick.models.db.OwedRotation
import com.velvavo.bailiwick.models.db.OwedRotationDao
import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.models.db.PeerTopicDao
import com.velvavo.bailiwick.models.db.PendingIntroduction
import com.velvavo.bailiwick.models.db.PendingIntroductionDao
import com.velvavo.bailiwick.models.db.PendingPost
import com.velvavo.bailiwick.models.db.PendingPostDao
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostCopy
import com.velvavo.bailiwick.models.db.PostCopyDao
import com.velvavo.bailiwick.models.db.PostDao
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.models.db.PostFileDao
import com.velvavo.bailiwick.models.db.PullRefusal
import com.velvavo.bailiwick.models.db.PullRefusalDao
import com.velvavo.bailiwick.models.db.Reaction
import com.velvavo.bailiwick.models.db.ReactionDao
import com.velvavo.bailiwick.models.db.RetiredPost
import com.velvavo.bailiwick.models.db.RetiredPostDao
import com.velvavo.bailiwick.models.db.SharedTagSet
import com.velvavo.bailiwick.models.db.SharedTagSetDao
import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.models.db.TagDao
import com.velvavo.bailiwick.models.db.User
import com.velvavo.bailiwick.models.db.UserDao

/**
 * The app's Room database, schema version 50. Room.databaseBuilder loads the implementation,
 * BailiwickDatabase_Impl, which creates and checks the tables of the entities below in this order.
 * Open it with getBailiwickDb or bailiwickDbBuilder.
 */
@Database(
    entities = [
        Account::class, Identity::class, Post::class, PostFile::class, Circle::class,
        CircleMember::class, CirclePost::class, Key::class, Action::class, User::class,
        Reaction::class, Tag::class, PeerTopic::class, OutboxMessage::class,
        IssuedIntroduction::class, PendingIntroduction::class, ContactKey::class,
        BlockedBlob::class, RetiredPost::class, PostCopy::class, PendingPost::class,
        LostPostNotice::class, OwedRotation::class, Follow::class, SharedTagSet::class,
        ContactCirclePost::class, PullRefusal::class,
    ],
    version = 50,
    exportSchema = false,
)
/**
 * Each entity in the list has one accessor here, named after it.
 */
abstract class BailiwickDatabase : RoomDatabase() {
    /**
     * A null from activeAccount() is how BailiwickNetworkImpl decides that no account exists yet.
     */
    abstract fun accountDao(): AccountDao
    /**
     * findByOwner and identitiesFor both take the account's NodeId; getMe turns a null from
     * findByOwner into an exception.
     */
    abstract fun identityDao(): IdentityDao
    /**
     * insert returns the new post's row id, which storePost puts into the CirclePost join row.
     */
    abstract fun postDao(): PostDao
    abstract fun postFileDao(): PostFileDao
    /**
     * insert returns the new circle's id, which createCircle and the backup restore both use;
     * circlesFor lists the circles of one identity.
     */
    abstract fun circleDao(): CircleDao
    /**
     * The backup restore adds the identity as a member of each circle it creates.
     */
    abstract fun circleMemberDao(): CircleMemberDao
    /**
     * postsIn gives the post ids that circlePosts passes to postDao().findAll.
     */
    abstract fun circlePostDao(): CirclePostDao
    /**
     * keysFor takes an alias group such as circle:7 for circle 7; the backup looks up each
     * returned key's alias in the key file.
     */
    abstract fun keyDao(): KeyDao
    /**
     * Used by storeAction, which inserts one Action per call with no transaction.
     */
    abstract fun actionDao(): ActionDao
    abstract fun userDao(): UserDao
    abstract fun reactionDao(): ReactionDao
    /**
     * Tags are looked up by the post author's NodeId and the post uid, not by row id.
     */
    abstract fun tagDao(): TagDao
    abstract fun peerTopicDao(): PeerTopicDao
    abstract fun outboxDao(): OutboxDao
    abstract fun issuedIntroductionDao(): IssuedIntroductionDao
    abstract fun pendingIntroductionDao(): PendingIntroductionDao
    abstract fun contactKeyDao(): ContactKeyDao
    abstract fun blockedBlobDao(): BlockedBlobDao
    abstract fun retiredPostDao(): RetiredPostDao
    abstract fun postCopyDao(): PostCopyDao
    abstract fun pendingPostDao(): PendingPostDao
    abstract fun lostPostNoticeDao(): LostPostNoticeDao
    abstract fun owedRotationDao(): OwedRotationDao
    abstract fun followDao(): FollowDao
    abstract fun sharedTagSetDao(): SharedTagSetDao
    abstract fun contactCirclePostDao(): ContactCirclePostDao
    abstract fun pullRefusalDao(): PullRefusalDao
}

