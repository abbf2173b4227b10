/*
 * Exercises the Room database through its DAOs on one named file, which each test opens fresh and
 * deletes afterwards. Main-thread queries are allowed, so each DAO call runs inline in the test.
 * The tests cover six areas. The first is reopening an existing file through a migration. Then
 * come a post read back with its files and tags, and circle membership without duplicates. The
 * last three are the unique author and uid rule for posts, peer topic upserts with both grant
 * flags, and a manifest sequence that only moves forward unless rewound from its current value.
 */
package com.velvavo.bailiwick.storage.db

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.CircleMember
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.models.db.PeerTopic
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BailiwickDatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Node ids made of 52 repeated letters; different letters keep our id and the peer's apart.
     */
    private val me = NodeId("m".repeat(52))
    private val peer = NodeId("p".repeat(52))
    /**
     * Set in setUp, replaced by the reopening test, and closed in tearDown.
     */
    private lateinit var db: BailiwickDatabase

    /**
     * Any migrations given are added to the builder; setUp passes none.
     */
    private fun open(vararg migrations: Migration): BailiwickDatabase =
        Room.databaseBuilder(context, BailiwickDatabase::class.java, NAME)
            .addMigrations(*migrations).allowMainThreadQueries().build()

    @Before
    fun setUp() {
        db = open()
    }

    @After
    fun tearDown() {
        db.close()
        // Every test uses the same file name, so deleting it keeps one test's rows out of the
        // next.
        context.deleteDatabase(NAME)
    }

    /**
     * Inserts our own identity and returns its row id, which posts and circles take as their
     * owner.
     */
    private fun ownIdentity(): Long = db.identityDao().insert(Identity(null, me, "Me", null))

    @Test
    fun anExistingFileReopensThroughSchemaValidation() {
        // A row is written first, so the reopened file has data to read back.
        val identityId = ownIdentity()
        // Room's handle is closed before SQLite opens the file directly to lower its version.
        db.close()
        // An older version forces Room to migrate, then check every table against the schema.
        SQLiteDatabase.openDatabase(context.getDatabasePath(NAME).path, null, SQLiteDatabase.OPEN_READWRITE)
            .use { it.version = 49 }
        // The empty 49 to 50 migration gives Room a path from the lowered version, and the test
        // relies on 50 being the current schema version. Without a path, Room would refuse to open
        // the file.
        db = open(object : Migration(49, 50) {
            override fun migrate(db: SupportSQLiteDatabase) {}
        })

        // The identity written before the downgrade is still readable after the migration.
        assertEquals("Me", db.identityDao().find(identityId)?.name)
    }

    @Test
    fun postIsStoredWithItsFilesAndTagsAndReadBack() {
        // uid is not passed here; the tags below are keyed on the post's uid.
        val post = Post(ownIdentity(), BlobHash("b1"), 1000L, null, "hello", "sig", audience = Audience.PUBLIC)
        // insert returns the row id, which is written back so the files can refer to the post.
        post.id = db.postDao().insert(post)
        db.postFileDao().insert(PostFile(post.id, BlobHash("f1"), "image/jpeg", width = 640, height = 480))
        db.postFileDao().insert(PostFile(post.id, BlobHash("f2"), "video/mp4", durationMs = 1500L))
        // Tags from two taggers, peer and me, at 2000 and 2001; they are read back in that order.
        db.tagDao().insert(Tag(post.uid, me, "sunset", peer, 2000L))
        db.tagDao().insert(Tag(post.uid, me, "beach", me, 2001L))

        val stored = db.postDao().findByOwnerAndUid(me, post.uid)!!
        // Several fields are compared as one list, so a mismatch shows all of them at once.
        assertEquals(listOf(post.id, "hello", Audience.PUBLIC, BlobHash("b1")),
            listOf(stored.id, stored.text, stored.audience, stored.blobHash))
        // The post is public and ours, so ownPublicPosts returns it.
        assertEquals(listOf(post.id), db.postDao().ownPublicPosts(me).map { it.id })
        val files = db.postFileDao().filesForPost(post.id)
        assertEquals(listOf(BlobHash("f1"), BlobHash("f2")), files.map { it.blobHash })
        // The video set only durationMs, so its width reads back as null.
        assertEquals(listOf(640, null), files.map { it.width })
        assertEquals(listOf("sunset", "beach"), db.tagDao().tagsForPost(me, post.uid).map { it.name })
    }

    @Test
    fun circleKeepsItsMembersOnceEach() {
        val identityId = ownIdentity()
        val circleId = db.circleDao().insert(Circle("All", identityId, null))
        // Member ids 7 and 8 are plain numbers; the test inserts no identities for them.
        db.circleMemberDao().insert(CircleMember(circleId, 7))
        db.circleMemberDao().insert(CircleMember(circleId, 8))
        // OnConflictStrategy.IGNORE: the repeated pair is skipped, not stored twice or thrown.
        db.circleMemberDao().insert(CircleMember(circleId, 7))

        assertEquals(listOf("All"), db.circleDao().circlesFor(identityId).map { it.name })
        assertEquals(setOf(7L, 8L), db.circleMemberDao().membersFor(circleId).toSet())
        // A count of 2 in all() shows the repeated pair was not stored; the set comparison above
        // would hide a duplicate.
        assertEquals(2, db.circleMemberDao().all().size)
        assertTrue(db.circleMemberDao().isMember(circleId, 8))
    }

    @Test
    fun repeatedPostUidFromOneAuthorIsRejected() {
        val identityId = ownIdentity()
        val first = Post(identityId, null, 1L, null, "a", "s1")
        db.postDao().insert(first)
        // OnConflictStrategy.ABORT on index_Post_authorId_uid.
        val thrown = runCatching {
            // Same author and uid as the first post, so the insert hits the unique index.
            db.postDao().insert(Post(identityId, null, 2L, null, "b", "s2", uid = first.uid))
        }.exceptionOrNull()

        assertTrue(thrown is SQLiteConstraintException)
        // Only the first post remains; the failed insert added nothing.
        assertEquals(listOf("a"), db.postDao().all().map { it.text })
    }

    @Test
    fun peerTopicIsUpsertedAndFoundByNodeId() {
        // Key bytes run from 0 to 31, so the array comparison catches any change in order.
        val key = ByteArray(32) { it.toByte() }
        db.peerTopicDao().upsert(PeerTopic(peer, key, ByteArray(0), listOf("relay-a"), displayName = "Pat"))
        // Upserting a copy of the stored row replaces the addresses and sets grantedByUs, while
        // displayName carries over.
        db.peerTopicDao().upsert(
            db.peerTopicDao().findByNodeId(peer)!!.copy(addresses = listOf("relay-b", "relay-c"), grantedByUs = true)
        )
        // The other grant flag is set through its own call.
        db.peerTopicDao().setGrantedToUs(peer)

        val found = db.peerTopicDao().findByNodeId(peer)!!
        // Two upserts of the same node id leave one row.
        assertEquals(1, db.peerTopicDao().all().size)
        assertArrayEquals(key, found.ed25519PublicKey)
        assertEquals(listOf("relay-b", "relay-c"), found.addresses)
        assertEquals(listOf("Pat", true, true), listOf(found.displayName, found.grantedByUs, found.grantedToUs))
        // The peer, now granted both ways, is the only current contact.
        assertEquals(listOf(peer), db.peerTopicDao().currentContacts())
        assertNull(db.peerTopicDao().findByNodeId(me))
    }

    @Test
    fun manifestSequenceOnlyAdvancesAndRewindsFromWhereItStands() {
        val dao = db.peerTopicDao()
        dao.upsert(PeerTopic(peer, ByteArray(32), ByteArray(32), emptyList()))
        dao.advanceManifestInfo(peer, 5, BlobHash("m5"), 50)
        // The lower sequence 3 arrives after 5 and is ignored, so the row keeps 5 and m5.
        dao.advanceManifestInfo(peer, 3, BlobHash("m3"), 60)
        assertEquals(listOf(5L, BlobHash("m5")), dao.findByNodeId(peer)!!.let { listOf(it.lastKnownSequence, it.lastManifestHash) })

        // A rewind from 4 does not match the stored 5, so the sequence stays 5; only the rewind
        // from 5 below moves it to 4.
        dao.rewindManifestSequence(peer, 4, 3)
        assertEquals(5L, dao.findByNodeId(peer)!!.lastKnownSequence)
        dao.rewindManifestSequence(peer, 5, 4)
        assertEquals(4L, dao.findByNodeId(peer)!!.lastKnownSequence)
        // The peer with its topic is among the rows withTopic returns.
        assertFalse(dao.withTopic().isEmpty())
    }

    private companion object {
        /**
         * One file name shared by all tests, which is why tearDown deletes it.
         */
        const val NAME = "bailiwick-test-db"
    }
}
