package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase

object ReactionScope {
    /**
     * Pick which circle to use for a reaction/tag on [post]. Our own posts
     * react in the circle they were posted to; a contact-authored post reacts
     * in the smallest circle we share with its author. Returns null when the
     * author is unknown or no such circle is found.
     */
    fun circleFor(db: BailiwickDatabase, post: Post, myNodeId: NodeId): Circle? {
        // Loaded once; every circle lookup below filters this list.
        val circles = db.circleDao().all()
        val author = db.identityDao().find(post.authorId) ?: return null
        // Returns null if the post has no recorded circle or that circle is not in the list.
        if (author.owner == myNodeId) {
            // Own post: answer in the first circle it was posted to, if any.
            val myCircleId = db.circlePostDao().circlesForPost(post.id).firstOrNull()
                ?: return null
            return circles.firstOrNull { it.id == myCircleId }
        }
        // The author may have several identities under one owner, and circles shared with any of
        // them count. The set removes duplicates.
        val authorIdentityIds = db.identityDao().identitiesFor(author.owner).map { it.id }
        val shared = authorIdentityIds
            .flatMap { db.circleMemberDao().circlesFor(it) }
            .toSet()
        val candidates = circles.filter { it.id in shared }
        // Prefer the shared circle with the fewest members.
        return candidates.minByOrNull { db.circleMemberDao().membersFor(it.id).size }
    }

    /**
     * The circle currently selected to VIEW the feed in, for react sheets opened
     * from the filtered feed. Resolves the [viewing] scope; anything else falls
     * back to "All".
     */
    fun circleViewed(db: BailiwickDatabase, viewing: Viewing): Circle? {
        val circles = db.circleDao().all()
        (viewing as? Viewing.InCircle)?.let { scope ->
            circles.firstOrNull { it.id == scope.circleId }?.let { return it }
        }
        // An InCircle whose circle is gone also falls back here. This is null if no circle is
        // named "All".
        return circles.firstOrNull { it.name == "All" }
    }
}
