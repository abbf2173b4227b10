package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.storage.NodeId

/**
 * Folds a post's tag rows into chips and attribution.
 */
object PostTags {

    /** Commas and hashes both separate tags. */
    private val SEPARATORS = Regex("[,#]")

    /**
     * One pill per distinct mark, live ones only; `mine` if any of its rows is mine.
     */
    fun chips(tags: List<Tag>, me: NodeId): List<Chip> =
        live(tags).map { (name, rows) -> Chip(name, mine = rows.any { it.authorNodeId == me }) }

    /** Who marked what, oldest first. The person's own marks are part of it, not special. */
    fun attribution(tags: List<Tag>): List<Attribution> =
        live(tags).map { (name, rows) ->
            Attribution(name, rows.sortedBy { it.timestamp }.map { it.authorNodeId }.distinct())
        }

    /**
     * What was typed, as distinct normalized names rather than rows.
     */
    fun parse(input: String): List<String> = input
        .split(SEPARATORS)
        .mapNotNull(Tag::normalize)
        .distinct()

    /**
     * Removed rows are dropped before grouping, so a name whose rows are all removed gets no chip
     * or attribution. Grouping uses the exact name, and output is sorted by name. In attribution,
     * distinct after sorting keeps each tagger at their earliest mark.
     */
    private fun live(tags: List<Tag>): List<Pair<String, List<Tag>>> = tags
        .filter { it.removedAt == null }
        .groupBy { it.name }
        .toSortedMap()
        .toList()

    data class Chip(val name: String, val mine: Boolean)

    data class Attribution(val name: String, val taggers: List<NodeId>)
}
