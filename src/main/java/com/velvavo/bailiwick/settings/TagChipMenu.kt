package com.velvavo.bailiwick.settings

import com.velvavo.bailiwick.models.FeedTagFilter
import com.velvavo.bailiwick.models.SharedTagSets
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.storage.NodeId

/**
 * The engine behind a feed post's tag chips: a tap on a chip opens a small menu offering which
 * named set(s) that tag belongs to — one toggle row per global set, and, when a circle is
 * selected, one toggle row per set of that circle's overrides (section) — and [sharedEffect]
 * explains whether a friend's shared set decided the tag's effect on the post, as
 * [TagSets.decide] decides it.
 */
object TagChipMenu {

    /** One named set's row: its name, its action, and whether the tag is in it. */
    data class Row(val setName: String, val action: TagAction, val contains: Boolean)

    /** The open menu: the tag plus the toggle rows for each scope. */
    data class Menu(
        val tag: String,
        val global: List<Row>,
        /**
         * The selected circle's override rows; null when no circle is selected or the selection
         * is "All".
         */
        val circle: CircleSection?,
    )

    /** The circle-scoped section heading plus its rows. */
    data class CircleSection(val circleId: Long, val circleName: String, val rows: List<Row>)

    /**
     * A friend-sourced decision for one post/tag pair: the [action] taken and the friends
     * ([owners]) whose shared sets decided it.
     */
    data class SharedEffect(val action: TagAction, val owners: List<NodeId>)

    /** Phrasing for the shared coda, by action and by one or several owners. */
    enum class SharedLine { HIDDEN_BY_ONE, HIDDEN_BY_SEVERAL, BLURRED_BY_ONE, BLURRED_BY_SEVERAL }

    /**
     * Build the menu for [tagName], or null when the chip holds no usable tag. The circle section
     * appears only when [selectedCircle] is set and is not the "All" circle.
     */
    fun menu(tagName: String, sets: List<TagSet>, overrides: TagSetOverrides, selectedCircle: Circle?): Menu? {
        // An unusable name yields no menu at all, not one with empty rows.
        val tag = Tag.normalize(tagName) ?: return null
        // The "All" circle is recognised only by its name and counts as no selection, so it never
        // gets an override section.
        val circle = selectedCircle?.takeIf { it.name != "All" }
        return Menu(
            tag = tag,
            global = rows(tag, sets),
            circle = circle?.let { CircleSection(it.id, it.name, rows(tag, overrides.circleSets(it.id))) },
        )
    }

    /** [sets] with [tagName] toggled in/out of the global set named [setName]. */
    fun toggleGlobal(sets: List<TagSet>, setName: String, tagName: String, include: Boolean): List<TagSet> =
        toggled(sets, setName, tagName, include)

    /** [overrides] with the circle [circleId]'s set named [setName] toggled for [tagName]. */
    fun toggleCircle(
        overrides: TagSetOverrides,
        circleId: Long,
        setName: String,
        tagName: String,
        include: Boolean,
    ): TagSetOverrides =
        overrides.withCircleSets(circleId, toggled(overrides.circleSets(circleId), setName, tagName, include))

    /** Append [set] to the circle's override list. */
    fun addCircleSet(
        overrides: TagSetOverrides,
        circleId: Long,
        set: TagSet,
    ): TagSetOverrides = overrides.withCircleSets(circleId, overrides.circleSets(circleId) + set)

    /**
     * Resolve [tagName] against the friends' shared sets for [post]. Returns null when nothing is
     * shared, the tag is unusable, the author is unknown or is [self], or the decision is absent
     * or our own.
     */
    fun sharedEffect(
        tagName: String,
        post: Post,
        ownerOf: Map<Long, NodeId>,
        sets: List<TagSet>,
        overrides: TagSetOverrides,
        circlesOf: Map<NodeId, Set<Long>>,
        self: NodeId?,
        shared: SharedTagSets,
        findPost: (NodeId, String) -> Post?,
    ): SharedEffect? {
        // With nothing shared, no friend can have decided anything, so this check comes before any
        // lookup.
        if (shared.isEmpty) return null
        val normalised = Tag.normalize(tagName) ?: return null
        val author = ownerOf[post.authorId] ?: return null
        // Our own posts answer only to our own sets, so there is no friend's effect to explain.
        if (self != null && author == self) return null
        // The covering circle's owner and its shared sets, if any.
        val cover = FeedTagFilter.sharedCircleCover(author, post, ownerOf, shared, findPost)
        // With no covering circle, sharedCircles is empty and the circle-shared source has nothing
        // to draw on.
        val scopes = overrides.scopesForAuthor(author, circlesOf[author] ?: emptySet())
            .copy(sharedCircles = cover?.second ?: emptyList())
        // A null decision, or one below without an action, leaves nothing to explain.
        val decision = TagSets.decide(normalised, sets, scopes, shared.global)
            ?: return null
        val action = decision.action ?: return null
        // The owner list can come out empty here; sharedLine then returns null, so no coda is
        // shown.
        val owners = when (decision.source) {
            // OURS authority is local: nothing to explain.
            TagSets.Source.OURS -> return null
            // Only the covering circle's owner is credited; with no cover this is an empty list.
            TagSets.Source.FRIENDS_CIRCLE -> listOfNotNull(cover?.first)
            // Every friend whose global set carries this tag with this action.
            TagSets.Source.FRIENDS_GLOBAL -> shared.globalByOwner.filterValues { bucket ->
                bucket.any { it.action == action && it.tags.any { t -> Tag.normalize(t) == normalised } }
            }.keys.toList()
        }
        return SharedEffect(action = action, owners = owners)
    }

    /** The coda line for [action] at [ownerCount]; null when there are no owners. */
    fun sharedLine(action: TagAction, ownerCount: Int): SharedLine? = when {
        ownerCount <= 0 -> null
        // Any action other than HIDE is phrased as blurred.
        ownerCount == 1 -> if (action == TagAction.HIDE) SharedLine.HIDDEN_BY_ONE else SharedLine.BLURRED_BY_ONE
        else -> if (action == TagAction.HIDE) SharedLine.HIDDEN_BY_SEVERAL else SharedLine.BLURRED_BY_SEVERAL
    }

    /** UI joiner for a display-name list: all but the last joined by ", ", then [pair] with the last. */
    fun joinNames(names: List<String>, pair: (String, String) -> String): String = when (names.size) {
        // For example, ["A", "B", "C"] gives pair("A, B", "C"); one name is returned as it is,
        // without calling pair.
        0 -> ""
        1 -> names[0]
        else -> pair(names.dropLast(1).joinToString(", "), names.last())
    }

    /**
     * Stored tags are normalised before the comparison, so an entry saved in another form still
     * shows as contained.
     */
    private fun rows(tag: String, sets: List<TagSet>): List<Row> =
        sets.map { Row(setName = it.name, action = it.action, contains = it.tags.any { t -> Tag.normalize(t) == tag }) }

    /** [sets] with [tag] toggled in/out of the named set; [sets] unchanged when the tag is unusable. */
    private fun toggled(sets: List<TagSet>, setName: String, tag: String, contains: Boolean): List<TagSet> {
        // Every set bearing this name is toggled. Removal drops each stored entry that normalises
        // to the tag, not only an exact match.
        val normalised = Tag.normalize(tag) ?: return sets
        return sets.map { set ->
            if (set.name != setName) set
            else if (contains) set.with(normalised)
            else set.copy(tags = set.tags.filter { Tag.normalize(it) != normalised })
        }
    }
}
