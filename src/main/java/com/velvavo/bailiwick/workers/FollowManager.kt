package com.velvavo.bailiwick.workers

import android.content.Context
import android.util.Log

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.Follow
import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.publicchannel.PublicAnnouncementStore

import java.util.concurrent.Callable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Unilateral follows: parsing a pasted NodeId, recording it, and removing a
 * follow.
 *
 * Also the one place [PostRemover] and the public channel set get driven from
 * on unfollow. Unfollowing a *contact* is exempt from both: the Follow row is
 * deleted and nothing else happens.
 */
class FollowManager(
    private val db: BailiwickDatabase,
    private val posts: PostRemover,
    private val self: NodeId,
    private val channels: Channels,
    private val announcements: PublicAnnouncementStore,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    enum class Outcome { FOLLOWED, ALREADY_FOLLOWED, CONTACT, SELF, INVALID }

    suspend fun follow(input: String): Outcome {
        val nodeId = parse(input) ?: return Outcome.INVALID
        return follow(nodeId, null, null)
    }

    /**
     * A Follow with the announcement that led to it, if any.
     *
     * The announcement's owner must be [nodeId].
     */
    suspend fun follow(nodeId: NodeId, displayName: String?, announcement: PublicAnnouncement?): Outcome {
        // Checked before anything else, so a mismatched announcement throws
        // IllegalArgumentException even when nodeId is self.
        require(announcement == null || announcement.owner == nodeId) {
            "The announcement is of another channel"
        }
        // Following oneself returns before the database is touched, so no Follow row, channel join
        // or announcement record happens.
        if (nodeId == self) return Outcome.SELF

        val outcome = withContext(Dispatchers.IO) {
            db.runInTransaction(Callable {
                when {
                    // The contact check comes first, so a current contact never gets a Follow row
                    // from this path.
                    db.userDao().isCurrentContact(nodeId) -> Outcome.CONTACT
                    // An insert result of -1 means no row was written, which is reported as
                    // ALREADY_FOLLOWED without lifting blocks.
                    db.followDao().insert(
                        Follow(
                            nodeId = nodeId,
                            displayName = displayName,
                            followedAt = clock(),
                        )
                    ) != -1L -> {
                        // Following again lifts any blocks left from an earlier unfollow.
                        val lifted = db.blockedBlobDao().unblockFor(nodeId)
                        if (lifted > 0) {
                            Log.i(TAG, "Lifted $lifted blocks for ${nodeId.take(12)}…, followed again")
                        }
                        Outcome.FOLLOWED
                    }
                    else -> Outcome.ALREADY_FOLLOWED
                }
            })
        }

        // Recorded whatever the outcome of the follow above.
        if (announcement != null) withContext(Dispatchers.IO) { announcements.record(announcement) }

        // Channel wiring runs only for a new follow and outside the transaction; ALREADY_FOLLOWED
        // and CONTACT leave the channel set unchanged.
        if (outcome == Outcome.FOLLOWED) {
            channels.join(nodeId)
            channels.revisitOthers(nodeId)
            Log.i(TAG, "Following ${nodeId.take(12)}…")
        }
        return outcome
    }

    /**
     * Remove the follow of [nodeId]; false if there was none. A current contact
     * keeps their channel. Otherwise the channel is left, their circle
     * memberships are dropped and their content is removed.
     */
    suspend fun unfollow(nodeId: NodeId): Boolean {
        // Deleting the Follow row and checking whether the owner is still a
        // contact happen in one transaction.
        val (removed, stillContact) = withContext(Dispatchers.IO) {
            // The contact check sees the state after the delete, in the same transaction, so the
            // two results agree.
            db.runInTransaction(Callable {
                val removed = db.followDao().delete(nodeId) > 0
                removed to db.userDao().isCurrentContact(nodeId)
            })
        }
        // With no Follow row deleted, nothing else is changed.
        if (!removed) return false

        // A contact keeps their channel, circle memberships and content.
        if (stillContact) {
            Log.i(TAG, "Unfollowed ${nodeId.take(12)}…, still a contact: their channel stays followed implicitly")
            return true
        }

        channels.leave(nodeId)

        // Drop every circle membership of this node's identities.
        withContext(Dispatchers.IO) {
            // All memberships are deleted in one transaction, so either all of them go or none do.
            db.runInTransaction {
                for (identity in db.identityDao().identitiesFor(nodeId)) {
                    for (circleId in db.circleMemberDao().circlesFor(identity.id)) {
                        db.circleMemberDao().delete(circleId, identity.id)
                    }
                }
            }
        }

        if (!posts.removeContact(nodeId)) {
            // A second pass catches content that arrived during the first.
            if (!posts.removeContact(nodeId)) {
                // After two passes it stops trying; the unfollow still returns true.
                Log.w(TAG, "Content of ${nodeId.take(12)}… arrived during the unfollow; some of it remains")
            }
        }
        Log.i(TAG, "Unfollowed ${nodeId.take(12)}…")
        return true
    }

    /** What the following set asks of the public-channel wiring. */
    interface Channels {
        /** Join the owner's channel. */
        fun join(owner: NodeId)

        /** Leave the owner's channel. */
        fun leave(owner: NodeId)

        /**
         * Ask for the other channels to be visited again now that [newlyPulled]
         * is followed (see [com.velvavo.bailiwick.services.GossipService.requestRevisit]).
         */
        fun revisitOthers(newlyPulled: NodeId)
    }

    companion object {
        private const val TAG = "FollowManager"

        fun of(context: Context, bw: Bailiwick): FollowManager {
            // applicationContext, since the channels object below keeps it.
            val ctx = context.applicationContext
            Settings.of(ctx)
            return FollowManager(
                db = bw.db,
                posts = PostRemover(bw.iroh, bw.db, BlobCache(bw.cacheDir), PostRemover.ownCircleCipher(bw.db)),
                self = bw.identity.nodeId,
                channels = object : Channels {
                    override fun join(owner: NodeId) {
                        // When no GossipService instance exists, join and leave do nothing.
                        GossipService.instance?.publicChannels?.join(owner)
                    }

                    override fun leave(owner: NodeId) {
                        GossipService.instance?.publicChannels?.leave(owner)
                    }

                    override fun revisitOthers(newlyPulled: NodeId) {
                        GossipService.requestRevisit(ctx, newlyPulled)
                    }
                },
                announcements = bw.publicAnnouncements,
            )
        }

        /**
         * Normalise whatever the user pasted: drop whitespace, lowercase, and, if it
         * is a valid NodeId ([NodeIdCodec.isValid]), return its decoded and
         * re-encoded form; null otherwise.
         */
        fun parse(input: String): NodeId? {
            // Whitespace is removed and case folded before validation, so a pasted id with spaces,
            // line breaks or capitals can still pass.
            val id = NodeId(input.filterNot { it.isWhitespace() }.lowercase())
            // Decoding and re-encoding gives the canonical form, so equal ids compare equal with
            // self and with stored rows.
            return if (NodeIdCodec.isValid(id)) NodeIdCodec.encode(NodeIdCodec.decode(id)) else null
        }
    }
}
