package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.Circle

/**
 * Which circle the feed filters to.
 */
object FeedCircleFilter {
    /** The filter to apply, or null to clear it: an id no circle carries is treated as none. */
    fun liveCircleId(selectedId: Long?, circles: List<Circle>): Long? {
        selectedId ?: return null
        // A selected id that no listed circle carries yields null and clears the filter.
        return selectedId.takeIf { id -> circles.any { it.id == id } }
    }
}
