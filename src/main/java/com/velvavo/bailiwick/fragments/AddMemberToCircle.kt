package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.CircleMember

/**
 * Persists a newly chosen circle membership for the contact's identity,
 * then lets the circle key manager know about the new member.
 */
internal suspend fun ContactFragment.addMemberToCircle(circle: Circle) {
    // Store the membership first; the key manager is told only if the insert returns without
    // throwing.
    bwModel.db.circleMemberDao().insert(CircleMember(circle.id, identityId))
    Bailiwick.instance.circleKeys.onMemberAdded(circle.id, identityId)
}
