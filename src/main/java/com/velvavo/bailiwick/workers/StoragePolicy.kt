package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.EvictableAttachment

/**
 * Which cached attachments to let go, and when the OS is running short — the pure
 * core of storage, kept apart from the storage that holds the facts and the code
 * that takes the action.
 *
 * The rule is age weighted by size: attachments younger than [PROTECTED_MS] are not
 * considered, and after that the oldest are freed first, with the largest of an age
 * outranking the smallest.
 */
object StoragePolicy {

    /** Attachments younger than this are never evicted. */
    const val PROTECTED_MS: Long = 7L * 24 * 60 * 60 * 1000

    /**
     * The OS's remaining free space, as a fraction of the device. Below it, storage
     * may be critical no matter what the user's own limit says.
     */
    const val LOW_DISK_FRACTION: Double = 0.25

    /**
     * The eviction order for [candidates] at time [now], victim first: oldest and
     * largest-per-age first, eligible only past [PROTECTED_MS]. Score ties fall to
     * the older post.
     */
    fun evictionOrder(candidates: List<EvictableAttachment>, now: Long): List<EvictableAttachment> =
        candidates
            .filter { now - it.postedAt >= PROTECTED_MS }
            .sortedWith(
                compareByDescending<EvictableAttachment> { (now - it.postedAt).toDouble() * it.bytes }
                    .thenBy { it.postedAt },
            )

    /**
     * The prefix of [evictionOrder] to evict so [usedBytes] lands at or under
     * [limitBytes], or nothing when there is no limit or there is room. May fall
     * short: protected bytes are never part of the list.
     */
    fun toEvict(
        candidates: List<EvictableAttachment>,
        usedBytes: Long,
        limitBytes: Long?,
        now: Long,
    ): List<EvictableAttachment> {
        // Usage equal to the limit counts as room.
        if (limitBytes == null || usedBytes <= limitBytes) return emptyList()
        var remaining = usedBytes
        // Each check runs before the subtraction, so the attachment that brings usage under the
        // limit is still taken. Example: used 100, limit 70, victims of 20 each. The first is
        // taken at 100, the second at 80, and the third is refused at 60.
        return evictionOrder(candidates, now).takeWhile { victim ->
            val stillOver = remaining > limitBytes
            remaining -= victim.bytes
            stillOver
        }
    }

    /**
     * Whether the OS's free space puts the store in critical. [usedBytes] is the
     * store's own cache: when the user's limit exceeds what the phone has left,
     * data would be lost to the OS rather than because the user capped storage, and
     * that constraint is the one to name.
     */
    fun diskWarning(
        freeBytes: Long,
        totalBytes: Long,
        limitBytes: Long?,
        usedBytes: Long,
    ): Boolean {
        // A non-positive total means there is no usable reading, so no warning. Example: with 100
        // GB total, free space under 25 GB is low.
        if (totalBytes <= 0 || freeBytes >= totalBytes * LOW_DISK_FRACTION) return false
        // When the room left under the limit is smaller than the free space, the
        // limit stops the cache before the disk fills.
        if (limitBytes != null && limitBytes - usedBytes < freeBytes) return false
        // With no limit, low free space always warns.
        return true
    }
}
