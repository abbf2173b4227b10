package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.Circle

/**
 * A multi-select pick over a list of circles. Without an initial pick, the circle
 * named "All" is picked; ids of circles not in the list are dropped.
 */
class CircleChoice(
    val circles: List<Circle>,
    initial: Collection<Long>? = null
) {
    /**
     * Only a null initial falls back to "All"; an empty collection picks nothing. Ids not in
     * circles are dropped from either source.
     */
    private val picked = LinkedHashSet(
        initial ?: circles.filter { it.name == "All" }.map { it.id }
    ).filterTo(LinkedHashSet()) { id -> circles.any { it.id == id } }

    fun contains(circleId: Long): Boolean = circleId in picked

    /** Picked ids, in the order of [circles]. */
    val selected: List<Long>
        get() = circles.map { it.id }.filter { it in picked }

    fun set(circleId: Long, checked: Boolean) {
        // Unknown ids are ignored, so picked stays a subset of circles.
        if (circles.none { it.id == circleId }) return
        if (checked) picked.add(circleId) else picked.remove(circleId)
    }

    val isEmpty: Boolean get() = picked.isEmpty()

    val selectedNames: List<String>
        get() = circles.filter { it.id in picked }.map { it.name }
}
