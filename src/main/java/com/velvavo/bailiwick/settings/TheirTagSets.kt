package com.velvavo.bailiwick.settings

import com.velvavo.bailiwick.models.db.SharedTagSet

/**
 * Pure logic for importing the tag sets a contact has shared into our own.
 *
 * A contact's sets arrive grouped by scope: their global sets and their per-circle ones.
 * Every set has an `action`, so a set is matched by name *and* action when it is merged.
 * Kept apart from the UI so it can be unit tested on the plain JVM.
 */
object TheirTagSets {
    /** A group of same-scope sets as they come off the wire, bound for ours. */
    data class Group(
        /** `"global"`, or the scope of one of their circles. */
        val scope: String,
        /** The label of the identity behind the scope, if known; never set for the global scope. */
        val identityName: String?,
        val sets: List<TagSet>
    ) {
        val isGlobal: Boolean get() = scope == "global"
    }

    /** Where an imported set is copied to. */
    sealed class Destination {
        /** Our global sets. */
        object Global : Destination()

        /** One circle's override sets. */
        data class Circle(val circleId: Long) : Destination()
    }

    /** Our whole editable model: the global sets plus the per-circle overrides. */
    data class Ours(
        val global: List<TagSet>,
        val overrides: TagSetOverrides
    ) {
        /** The first cap problem found in the global list or in any circle's list, if any. */
        fun limitProblem(): TagSets.LimitProblem? =
            (listOf(global) + overrides.circles.values.map { it.sets })
                .firstNotNullOfOrNull { TagSets.limitProblem(it) }
    }

    /**
     * Their groups in display order: the global groups first, then the rest by identity name
     * (unnamed last) and scope. Rows without any sets are dropped.
     */
    fun groups(rows: List<SharedTagSet>, identityName: (Long) -> String?): List<Group> {
        val (global, circles) = rows
            .mapNotNull { row ->
                val sets = TagSets.receivedFromJson(row.setsJson)
                // A row whose sets parse to an empty list yields no group at all.
                if (sets.isEmpty()) null
                else Group(
                    scope = row.scope,
                    identityName =
                        if (row.scope == "global") null
                        else row.identityId?.let(identityName),
                    sets = sets
                )
            }
            .partition { it.isGlobal }
        // partition and sortedWith keep the existing order, so global groups stay in row order and
        // ties on name and scope keep theirs.
        return global + circles.sortedWith(
            compareBy<Group, String?>(nullsLast(naturalOrder<String>())) { it.identityName }
                .thenBy { it.scope }
        )
    }

    /** The newest row's update time, or null when there are no rows. */
    fun updatedAt(rows: List<SharedTagSet>): Long? = rows.maxOfOrNull { it.updatedAt }

    /**
     * The default destination for a contact's sets: the one circle, other than the
     * all-circles one, that the contact is in; otherwise Global.
     */
    fun defaultDestination(
        contactCircleIds: Collection<Long>,
        allCircleId: Long?
    ): Destination =
        contactCircleIds
            .filterNot { allCircleId != null && it == allCircleId }
            .distinct()
            .singleOrNull()
            ?.let { Destination.Circle(it) }
            ?: Destination.Global

    /**
     * Merges [theirs] into [ours]. A set matching one of ours by action and by name (its own
     * name, or that name with the contact's name appended) gets its tags merged in, so
     * importing the same set twice does not stack copies. Any other set is added, enabled,
     * as `"name (contactName)"`, numbered when that name is already taken.
     */
    fun copyInto(
        ours: List<TagSet>,
        theirs: List<TagSet>,
        contactName: String,
        /** Sets a new copy's name must not clash with, though nothing is merged into them. */
        reserved: List<TagSet> = emptyList()
    ): List<TagSet> {
        // The result grows inside the loop, so a later set in [theirs] can match a copy made
        // earlier in this call. Two "Work" sets with the same action give one copy holding both
        // sets' tags.
        var result = ours
        for (set in theirs) {
            val copyName = "${set.name} ($contactName)"
            val existing = result.indexOfFirst {
                // A set matches on its own name or its copy name, so re-importing merges into the
                // earlier copy instead of adding "Work (Ann) 2". Only the first match is merged
                // into.
                it.action == set.action && (it.name == set.name || it.name == copyName)
            }
            if (existing < 0) {
                // Names in [reserved] block a new copy's name, but matching above never looks at
                // them, so nothing is merged into a reserved set.
                val taken = result + reserved
                // The first free name among "copyName", "copyName 2", "copyName 3", ...
                val name = generateSequence(1) { it + 1 }
                    .map { if (it == 1) copyName else "$copyName $it" }
                    .first { TagSets.nameProblem(it, taken) == null }
                // Build the set the way every other creation path does: its tags go through
                // with() one by one.
                var fresh = TagSet(name = name, action = set.action, tags = emptyList(), shared = true)
                for (tag in set.tags) fresh = fresh.with(tag)
                result = result + fresh
                continue
            }
            // Their tags can still be new to us even when the sets match, so merge them in.
            val next = result.toMutableList()
            var merged = next[existing]
            for (tag in set.tags) merged = merged.with(tag)
            next[existing] = merged
            result = next
        }
        return result
    }

    /**
     * Copies every group into [ours], into the destination chosen for its scope in
     * [destinations]. Global groups, and scopes without a chosen destination, go to our
     * global sets. A copy into a circle keeps clear of the names of our global sets.
     */
    fun copyAll(
        ours: Ours,
        groups: List<Group>,
        contactName: String,
        destinations: Map<String, Destination> = emptyMap()
    ): Ours {
        var res = ours
        for (group in groups) {
            val target: Destination =
                if (group.isGlobal) Destination.Global
                else destinations[group.scope] ?: Destination.Global
            // Each group sees the previous groups' imports. A circle copy is kept clear of global
            // names, including global copies made by earlier groups.
            res = when (target) {
                Destination.Global -> res.copy(global = copyInto(res.global, group.sets, contactName))
                is Destination.Circle -> {
                    val list = res.overrides.circleSets(target.circleId)
                    res.copy(
                        overrides = res.overrides.withCircleSets(
                            target.circleId,
                            copyInto(list, group.sets, contactName, reserved = res.global)
                        )
                    )
                }
            }
        }
        return res
    }
}
