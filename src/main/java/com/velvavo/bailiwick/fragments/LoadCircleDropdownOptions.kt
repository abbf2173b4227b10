/*
 * Returns every circle in the network, paired with those whose ids appear in this identity's
 * circle memberships.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.Circle

internal fun ContactFragment.loadCircleDropdownOptions(): Pair<List<Circle>, List<Circle>> {
    val network = bwModel.network
    val circles = network.circles
    // A set gives fast membership checks in the filter below.
    val myCircles = bwModel.db.circleMemberDao().circlesFor(identityId).toSet()
    val circlesIn = circles.filter { it.id in myCircles }

    return Pair(circles, circlesIn)
}
