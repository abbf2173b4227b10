package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.settings.TheirTagSets
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.util.AvatarLoader
import java.nio.file.Path
import kotlin.jvm.internal.Ref

/**
 * Pure reads for one contact screen: their identities with loaded avatars,
 * the circles and this identity's memberships, their tag groups and the
 * circles any of their identities belong to.
 *
 * `removedElsewhere` is set when the user row for `shownNodeId` is absent or
 * flagged pending-removal.
 */
internal fun ContactFragment.buildContactData(
    shownNodeId: NodeId?,
    removedElsewhere: Ref.BooleanRef,
    filesDir: Path,
): ContactFragment.ContactData? {
    // Set before any early return below, so it holds even when the function returns null; a null
    // shownNodeId leaves it false.
    removedElsewhere.element = shownNodeId?.let {
        val row = bwModel.db.userDao().findByNodeId(it)
        row == null || row.pendingRemoval
    } ?: false
    // A missing identity, or a missing user row for its owner, yields null rather than partial
    // data.
    val identity = bwModel.db.identityDao().find(identityId) ?: return null
    val user = bwModel.db.userDao().findByNodeId(identity.owner) ?: return null
    val ids = bwModel.db.identityDao().identitiesFor(identity.owner)
    val allCircles = bwModel.network.circles
    // A set, because it is only used for the membership checks in the myCircles filter.
    val myCircleIds = bwModel.db.circleMemberDao().circlesFor(identityId).toSet()
    val tagSets = bwModel.db.sharedTagSetDao().allFor(identity.owner)
    // If identityId is not among ids, indexOfFirst gives -1, which is clamped to 0 so the first
    // identity is selected.
    return ContactFragment.ContactData(
        user = user,
        identities = ids.map { id -> id to AvatarLoader.loadAvatarOrDefault(id, filesDir) },
        selectedIndex = ids.indexOfFirst { it.id == identityId }.coerceAtLeast(0),
        allCircles = allCircles,
        // Circles this identity is currently a member of.
        myCircles = allCircles.filter { it.id in myCircleIds }.toMutableList(),
        canIntroduce = Bailiwick.instance.introductions.canIntroduce(identity.owner),
        // Identity ids in the tag sets are resolved to names.
        tagGroups = TheirTagSets.groups(tagSets) { id -> bwModel.db.identityDao().find(id)?.name },
        // Circle ids of all of their identities, without duplicates.
        theirCircles = ids.flatMap { bwModel.db.circleMemberDao().circlesFor(it.id) }.distinct(),
        updatedLabel = TheirTagSets.updatedAt(tagSets),
    )
}
