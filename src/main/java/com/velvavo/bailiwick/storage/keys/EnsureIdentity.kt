package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.models.db.CircleMember
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.storage.NodeId

/** Ensure an identity exists for [to] and add it to each circle in [mine]. */
suspend fun IntroductionManager.ensureIdentity(to: NodeId, name: String, mine: OwnKeys) {
    // Create the identity if none exists yet
    var identityObj = db.identityDao().findByOwner(to)
    if (identityObj == null) {
        identityObj = Identity(null, to, name, null)
        // Keep the generated row id so circle memberships reference this identity.
        identityObj.id = db.identityDao().insert(identityObj)
    }

    // Only the circle ids are used; the keys are ignored.
    for ((circleId, _) in mine.circleKeys) {
        db.circleMemberDao().insert(CircleMember(circleId, identityObj.id))
    }
}
