package com.velvavo.bailiwick.models.db

import com.velvavo.bailiwick.storage.db.BailiwickDatabase

/**
 * The identity ids owned by muted users; empty when no user is muted.
 */
fun mutedAuthorIds(db: BailiwickDatabase): Set<Long> {
    val mutedOwnerNodeIds = db.userDao().mutedNodeIds()
    // Skips the identity lookup when nobody is muted.
    if (mutedOwnerNodeIds.isEmpty()) return emptySet()
    return db.identityDao().idsForOwners(mutedOwnerNodeIds).toSet()
}
