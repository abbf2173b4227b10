package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.ContactCirclePost
import com.velvavo.bailiwick.models.db.SharedTagSet
import com.velvavo.bailiwick.settings.TagAction
import com.velvavo.bailiwick.settings.TagSet
import com.velvavo.bailiwick.settings.TagSetSubscriptions
import com.velvavo.bailiwick.settings.TagSets
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase

/**
 * The tag sets of subscribed owners. Sets scoped "global" cover everywhere; any other scope
 * names a circle of its owner and covers the posts listed in that circle.
 *
 * A thread is covered by the circles its ROOT is in.
 */
class SharedTagSets private constructor(
    val globalByOwner: Map<NodeId, List<TagSet>>,
    private val circles: Map<Pair<NodeId, String>, List<TagSet>>,
    private val postCircles: Map<Pair<NodeId, String>, List<String>>,
) {

    /** Every subscribed owner's global sets, by owner. */
    val global: List<TagSet> = globalByOwner.values.flatten()

    val hasCircleSets: Boolean get() = circles.isNotEmpty()

    /**
     * postCircles is not consulted; it is empty whenever circles is, since listings are filtered
     * by circles.
     */
    val isEmpty: Boolean get() = global.isEmpty() && circles.isEmpty()

    /** The circle sets covering this thread: the sets of every circle its root is in.
     *  Circle lookups go through the root author's id. */
    fun coveringThread(rootAuthor: NodeId, rootUid: String): List<TagSet> {
        // Keys pair owner and uid, so equal uids from different owners stay apart.
        val circleIds = postCircles[rootAuthor to rootUid].orEmpty()
        // A circle id left without sets resolves to nothing here rather than failing.
        return circleIds.flatMap { circles[rootAuthor to it].orEmpty() }
    }

    /** Flat watchlist across the global and circle sets. */
    fun watchedTags(): List<String> = TagSets.watchedTags(global + circles.values.flatten())

    companion object {
        val NONE = SharedTagSets(emptyMap(), emptyMap(), emptyMap())

        /** The stored sets of one owner; for blur-only subscriptions every set blurs. */
        private fun setsOf(subscriptions: TagSetSubscriptions, set: SharedTagSet): List<TagSet> {
            val sets = TagSets.receivedFromJson(set.setsJson)
            // Blur-only overrides every received action, so such an owner's sets can blur but
            // never do anything stronger.
            return if (subscriptions.forContact(set.owner).blurOnly)
                sets.map { it.copy(action = TagAction.BLUR) }
            else sets
        }

        fun of(
            stored: List<SharedTagSet>,
            listed: List<ContactCirclePost>,
            subscriptions: TagSetSubscriptions,
        ): SharedTagSets {
            // This filter repeats the one in load, so direct callers may pass unfiltered rows.
            val visible = stored.filter { subscriptions.forContact(it.owner).subscribed }
            // Any scope other than exactly "global" is treated as a circle id of the owner.
            val (globals, perCircle) = visible.partition { it.scope == "global" }
            // A circle whose sets come down to nothing tags nothing: its threads resolve to
            // no coverage, exactly as if the circle did not exist.
            val circles = perCircle
                .associate { (it.owner to it.scope) to setsOf(subscriptions, it) }
                .filterValues { it.isNotEmpty() }
            // Only listings in circles that kept sets survive, so every circle id in postCircles
            // resolves in circles.
            val postCircles = listed
                .filter { it.owner to it.circleId in circles }
                .groupBy({ it.owner to it.postUid }) { it.circleId }
            // Several global rows from one owner merge into one list; owners whose sets all come
            // to nothing are dropped.
            val global = globals.groupBy({ it.owner }) { setsOf(subscriptions, it) }
                .mapValues { (_, sets) -> sets.flatten() }
                .filterValues { it.isNotEmpty() }
            return SharedTagSets(global, circles, postCircles)
        }

        fun load(db: BailiwickDatabase, subscriptions: TagSetSubscriptions): SharedTagSets {
            val stored = db.sharedTagSetDao().all()
                .filter { subscriptions.forContact(it.owner).subscribed }
            // Returns early so no listing query runs when nothing is subscribed.
            if (stored.isEmpty()) return NONE
            val circleOwners = stored.filter { it.scope != "global" }.map { it.owner }.distinct()
            // Listings are fetched only for owners with circle-scoped sets; global-only owners
            // need none.
            val listings = circleOwners.flatMap { db.contactCirclePostDao().allFor(it) }
            return of(stored, listings, subscriptions)
        }
    }
}
