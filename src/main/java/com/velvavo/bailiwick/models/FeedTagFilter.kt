package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.CircleMember
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.settings.AttachmentKind
import com.velvavo.bailiwick.settings.ContentFilter
import com.velvavo.bailiwick.settings.ContentFilters
import com.velvavo.bailiwick.settings.OverrideAction
import com.velvavo.bailiwick.settings.TagAction
import com.velvavo.bailiwick.settings.TagSet
import com.velvavo.bailiwick.settings.TagSetOverrides
import com.velvavo.bailiwick.settings.TagSetSubscriptions
import com.velvavo.bailiwick.settings.TagSets
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.db.BailiwickDatabase

/**
 * Applies the reader's [TagSet] rules, shared tag sets and content filters to a page of posts.
 * Only tags asserted on a post by its own author are consulted.
 */
object FeedTagFilter {

    data class Result(
        val visible: List<Post>,
        /** posts.id of posts carrying a BLUR tag. */
        val blurred: Set<Long>,
        /** posts.id → the attachment kinds filtered out on that post. */
        val filtered: Map<Long, Set<AttachmentKind>> = emptyMap(),
    )

    /**
     * Resolves authorship and the reader's circle memberships, then defers to the pure
     * [apply] below.
     */
    fun forPosts(
        db: BailiwickDatabase,
        posts: List<Post>,
        sets: List<TagSet>,
        overrides: TagSetOverrides = TagSetOverrides.NONE,
        filters: List<ContentFilter> = emptyList(),
        filterOverrides: TagSetOverrides = TagSetOverrides.NONE,
        subscriptions: TagSetSubscriptions = TagSetSubscriptions.NONE,
    ): Result {
        if (posts.isEmpty()) return Result(posts, emptySet())
        val shared = SharedTagSets.load(db, subscriptions)
        // Load only what the configured sets can actually match.
        val watched = buildList {
            addAll(TagSets.watchedTags(sets))
            addAll(overrides.watchedTags())
            addAll(ContentFilters.watchedTags(filters))
            addAll(shared.watchedTags())
        }.distinct()
        /**
         * With no watched names, no tag can match, so tags, identities and circles are never
         * queried.
         */
        if (watched.isEmpty()) return Result(posts, emptySet())
        val tags = db.tagDao().liveNamed(watched)

        val identities = db.identityDao().all()
        val ownerOf = identities.associate { it.id to it.owner }
        val selfId = db.accountDao().activeAccount()?.nodeId
        // Only pay to build this when some scope actually names a circle.
        val circlesOf =
            if (overrides.circles.isEmpty() && filterOverrides.circles.isEmpty()) emptyMap()
            else circlesByOwner(db.circleMemberDao().all(), ownerOf, selfId)
        val postDao = db.postDao()
        return apply(
            posts, tags, ownerOf, sets, overrides, circlesOf, filters, filterOverrides, selfId, shared,
            findPost = { author, uid ->
                postDao.findByOwnerAndUid(author, uid)
            },
        )
    }

    /**
     * Invert member → circles into owner → circles. The account's own identity is excluded.
     */
    fun circlesByOwner(
        members: List<CircleMember>,
        ownerOf: Map<Long, NodeId>,
        self: NodeId?,
    ): Map<NodeId, Set<Long>> =
        members.mapNotNull { m ->
            val owner = ownerOf[m.userId] ?: return@mapNotNull null
            // Circles are consulted only for other people's posts, because apply passes the
            // reader's own posts through unfiltered.
            if (self != null && owner == self) return@mapNotNull null
            owner to m.circleId
        }.groupBy({ it.first }, { it.second }).mapValues { it.value.toSet() }

    /**
     * Pure over resolved rows. [tags] are the rows for the watched names across the page; only
     * live rows count. [findPost] resolves thread ancestors not on the page, for shared circle sets.
     */
    fun apply(
        posts: List<Post>,
        tags: List<Tag>,
        ownerOf: Map<Long, NodeId>,
        sets: List<TagSet>,
        overrides: TagSetOverrides = TagSetOverrides.NONE,
        circlesOf: Map<NodeId, Set<Long>> = emptyMap(),
        filters: List<ContentFilter> = emptyList(),
        filterOverrides: TagSetOverrides = TagSetOverrides.NONE,
        self: NodeId? = null,
        shared: SharedTagSets = SharedTagSets.NONE,
        findPost: (author: NodeId, uid: String) -> Post? = { _, _ -> null },
    ): Result {
        // With no live tags, or no rule of any kind, every post stays visible and unmarked.
        if (tags.isEmpty() ||
            (sets.isEmpty() && filters.isEmpty() && overrides.watchedTags().isEmpty() && shared.isEmpty)
        ) {
            return Result(posts, emptySet())
        }

        // Memoised lookup, seeded with the posts already on the page.
        val postCache = HashMap<Pair<NodeId, String>, Post?>()
        posts.forEach { post ->
            val author = ownerOf[post.authorId] ?: return@forEach
            postCache[author to post.uid] = post
        }
        val lookup: (NodeId, String) -> Post? = { author, uid ->
            postCache.getOrPut(author to uid) { findPost(author, uid) }
        }

        // Keyed on author and uid together: a uid alone does not identify a post across authors.
        val tagsByPost: Map<Pair<NodeId, String>, List<String>> = tags
            .asSequence()
            .filter { it.removedAt == null }
            .groupBy({ it.postAuthor to it.postUid }, { it.name })

        val visible = ArrayList<Post>(posts.size)
        val blurred = HashSet<Long>()
        val filtered = HashMap<Long, Set<AttachmentKind>>()
        // Scopes depend only on the author, not the row: a page is a handful of authors and many
        // posts each.
        val scopesByAuthor = HashMap<NodeId?, TagSets.AuthorScopes>()
        val filtersByAuthor = HashMap<NodeId?, (String) -> OverrideAction?>()
        posts.forEach { post ->
            val author = ownerOf[post.authorId]
            // The reader's own posts are never suppressed or marked.
            if (self != null && author == self) {
                visible.add(post)
                return@forEach
            }
            // A post whose author has no identity row gets no tags and no circles. It is judged
            // under a null author, which has its own cache entries.
            val names = author?.let { tagsByPost[it to post.uid] }.orEmpty()
            val circles = author?.let { circlesOf[it] }.orEmpty()
            val scopes = scopesByAuthor.getOrPut(author) {
                overrides.scopesForAuthor(author, circles)
            }.let { own ->
                // A post in a thread covered by shared circle sets is judged against those sets.
                val sharedScopes = author?.let {
                    // Shared scopes depend on the post's thread and not only on its author, so
                    // they are worked out per post instead of being cached in scopesByAuthor.
                    sharedCircleCover(it, post, ownerOf, shared, lookup)?.second
                }.orEmpty()
                if (sharedScopes.isEmpty()) own
                else own.copy(sharedCircles = sharedScopes)
            }
            when (TagSets.actionFor(names, sets, scopes, shared.global)) {
                // Hidden posts return before attachment filtering, so they never get an entry in
                // filtered.
                TagAction.HIDE -> return@forEach
                TagAction.BLUR -> {
                    visible.add(post)
                    blurred.add(post.id)
                }
                null -> visible.add(post)
                else -> {}
            }
            // Attachment placeholders are judged independently of blur.
            val enabled = filtersByAuthor.getOrPut(author) {
                filterOverrides.forAuthor(author, circles)
            }
            val kinds = ContentFilters.filteredKinds(names, filters, enabled)
            if (kinds.isNotEmpty()) filtered[post.id] = kinds
        }
        return Result(visible, blurred, filtered)
    }

    /**
     * The thread root of [post] together with the shared sets covering that thread, or null when
     * no shared set covers it.
     */
    fun sharedCircleCover(
        author: NodeId,
        post: Post,
        ownerOf: Map<Long, NodeId>,
        shared: SharedTagSets,
        findPost: (NodeId, String) -> Post?,
    ): Pair<NodeId, List<TagSet>>? {
        if (!shared.hasCircleSets) return null
        val (root, rootUid) = threadRoot(author, post, ownerOf, findPost)
        val names = shared.coveringThread(root, rootUid).ifEmpty { return null }
        return root to names
    }

    /**
     * The (author, uid) a [post] answers, chased back to the thread's root. Stops at the first
     * parent that cannot be resolved or is not authored by the identity it names, and at a cycle.
     */
    fun threadRoot(
        author: NodeId,
        post: Post,
        ownerOf: Map<Long, NodeId>,
        findPost: (NodeId, String) -> Post?,
    ): Pair<NodeId, String> {
        var cur = author to post.uid
        var seen = hashSetOf(cur)
        var row = post
        while (true) {
            val pa = row.parentAuthor ?: return cur
            val pu = row.parentUid ?: return cur
            val next = pa to pu
            // A repeated (author, uid) means the parent links form a loop; the walk ends at the
            // last key reached before the repeat.
            if (!seen.add(next)) return cur
            // The parent must actually be authored by the identity it is claimed for.
            val parent = findPost(pa, pu) ?: return next
            // Returning next rather than cur makes the claimed parent the root even when its
            // stored author differs, but the walk never climbs past a link whose authorship does
            // not hold.
            if (ownerOf[parent.authorId] != pa) return next
            row = parent
            cur = next
        }
    }

    /**
     * Reconcile a thread against the filtered result: an item whose post is not visible is
     * dropped together with every deeper item following it, until an item at the same or a
     * shallower depth arrives.
     */
    fun <T> forThread(
        thread: List<T>,
        result: Result,
        post: (T) -> Post,
        depth: (T) -> Int,
    ): List<T> {
        // Visibility is matched by posts.id, so post(item) must return the same rows that went
        // through apply.
        val keep = result.visible.asSequence().map { it.id }.toHashSet()
        val kept = ArrayList<T>(thread.size)
        var hiddenDepth: Int? = null
        for (item in thread) {
            val d = depth(item)
            // With depths 0, 1, 2, 2, 1 and the first depth-1 item not visible, both depth-2 items
            // are skipped without being checked, and the second depth-1 item is judged again.
            // Skipped items leave hiddenDepth unchanged.
            if (hiddenDepth != null && d > hiddenDepth) continue
            if (post(item).id in keep) {
                kept.add(item)
                hiddenDepth = null
            } else {
                // A hidden item at a shallower depth lowers the cutoff, so its own deeper
                // followers are skipped as well.
                hiddenDepth = d
            }
        }
        return kept
    }
}
