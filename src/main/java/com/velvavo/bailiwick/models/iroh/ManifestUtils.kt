package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.BlobHash
import kotlin.math.max

/**
 * Pure retention and manifest-building logic over entry lists. No blob I/O —
 * the publisher decides what to write where.
 */
object ManifestUtils {
    /** Whether an item with [timestamp], or last touched at [lastTouchedAt], is still inside the retention window ending at [now]. */
    fun isWithinRetention(timestamp: Long, lastTouchedAt: Long, retentionPeriodMs: Long, now: Long): Boolean =
        max(timestamp, lastTouchedAt) >= now - retentionPeriodMs

    /** Drop posts older than the retention window. */
    fun filterByRetention(
        posts: List<PostEntry>,
        retentionPeriodMs: Long = UserManifest.RETENTION_PERIOD_MS,
        now: Long = System.currentTimeMillis(),
        lastTouchedAt: (PostEntry) -> Long = { it.timestamp },
    ): List<PostEntry> =
        posts.filter { isWithinRetention(it.timestamp, lastTouchedAt(it), retentionPeriodMs, now) }

    /** Drop reactions older than the retention window. */
    fun filterReactionsByRetention(
        reactions: List<ReactionEntry>,
        retentionPeriodMs: Long = UserManifest.RETENTION_PERIOD_MS,
        now: Long = System.currentTimeMillis(),
    ): List<ReactionEntry> {
        // The cutoff is inclusive. With the 30-day default of 2,592,000,000 ms and now =
        // 3,000,000,000, the cutoff is 408,000,000, so a reaction stamped exactly 408,000,000 is
        // kept. Unlike posts, reactions have no last-touched override and go by their own
        // timestamp only.
        val cutoff = now - retentionPeriodMs
        return reactions.filter { it.timestamp >= cutoff }
    }

    /** Drop tags older than the retention window. */
    fun filterTagsByRetention(
        tags: List<TagEntry>,
        retentionPeriodMs: Long = UserManifest.RETENTION_PERIOD_MS,
        now: Long = System.currentTimeMillis(),
    ): List<TagEntry> {
        // Same inclusive cutoff as reactions; a tag is kept only by its own timestamp.
        val cutoff = now - retentionPeriodMs
        return tags.filter { it.timestamp >= cutoff }
    }

    /**
     * Build a circle manifest from the entries inside the retention window,
     * newest first. Deterministic: if called twice on the same inputs (with
     * the same `now`), equal output.
     *
     * [retired] — hashes of removed content, deduplicated. [tagSets] — the
     * owner's tag-set hash, if any.
     */
    fun buildCircleManifest(
        posts: List<PostEntry>,
        reactions: List<ReactionEntry> = emptyList(),
        tags: List<TagEntry> = emptyList(),
        retired: List<BlobHash> = emptyList(),
        identityHash: BlobHash? = null,
        tagSets: BlobHash? = null,
        now: Long = System.currentTimeMillis(),
        retentionPeriodMs: Long = UserManifest.RETENTION_PERIOD_MS,
        lastTouchedAt: (PostEntry) -> Long = { it.timestamp },
    ): CircleManifest =
        CircleManifest(
            filterByRetention(posts, retentionPeriodMs, now, lastTouchedAt).sortedByDescending { it.timestamp },
            filterReactionsByRetention(reactions, retentionPeriodMs, now).sortedByDescending { it.timestamp },
            filterTagsByRetention(tags, retentionPeriodMs, now).sortedByDescending { it.timestamp },
            retired.distinct(),
            identityHash,
            now,
            tagSets,
        )
}
