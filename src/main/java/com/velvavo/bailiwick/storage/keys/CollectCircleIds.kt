package com.velvavo.bailiwick.storage.keys

/** Union of circle memberships across multiple identities, deduped. */
internal suspend fun collectCircleIds(
    manager: CircleKeyManager,
    identityIds: List<Long>,
): List<Long> =
    identityIds.flatMap { manager.db.circleMemberDao().circlesFor(it) }.distinct()
