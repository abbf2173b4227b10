/*
 * Suspends while removing this identity from the given circle through the shared circle keys.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.Circle

internal suspend fun ContactFragment.removeFromCircle(circle: Circle) {
    val circleKeys = Bailiwick.instance.circleKeys
    circleKeys.removeMember(circle.id, identityId)
}
