package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.models.db.Tag
import com.velvavo.bailiwick.settings.TagAction
import com.velvavo.bailiwick.settings.TagSet
import com.velvavo.bailiwick.signatures.Ed25519Signer
import com.velvavo.bailiwick.storage.NodeId
import kotlin.text.Charsets

/**
 * The owner's TagSets as a signed document.
 *
 * Signing bytes (`:`-separated, fixed field order):
 * `tagsets:<version>:<owner>:<scope>:<updatedAt>:` followed by one
 * `<name-utf8-byte-length>:<name>:<action>:<tag,tag,...>;` per set.
 *
 * Every field of every set is required for signing: a document missing any
 * field has no signing bytes.
 */
data class IrohTagSets(
    val version: Int?,
    val owner: NodeId?,
    val scope: String?,
    val updatedAt: Long,
    val sets: List<IrohTagSet?>?,
    // Not part of the signing bytes.
    val signature: String = "",
) {
    /** Canonical bytes under the document's signature; null when any field is
     *  absent. */
    fun signingBytes(): ByteArray? {
        val version = version ?: return null
        val owner = owner ?: return null
        val scope = scope ?: return null
        val sets = sets ?: return null
        val builder =
            StringBuilder("tagsets:$version:$owner:$scope:$updatedAt:")
        // Set order is signed, so reordering the same sets changes the bytes. An empty list ends
        // the bytes right after `<updatedAt>:`.
        for (set in sets) {
            // A null entry makes the whole document unsignable, whereas toTagSets just skips it.
            val name = set?.name ?: return null
            val action = set.action ?: return null
            val tags = set.tags ?: return null
            // Rejecting null tags instead of filtering them keeps a document with a null tag from
            // sharing bytes with one that has none.
            if (tags.any { it == null }) return null
            // The prefix counts UTF-8 bytes, not chars: "café" writes "5:café:". A name containing
            // ':' or ';' therefore cannot shift the field boundaries.
            val nameBytes = name.toByteArray(Charsets.UTF_8)
            builder.append(nameBytes.size).append(':').append(name).append(':')
                .append(action).append(':')
                .append(tags.filterNotNull().joinToString(",")).append(';')
        }
        return builder.toString().toByteArray(Charsets.UTF_8)
    }

    /** A copy carrying the owner's signature over [signingBytes]. */
    fun signed(signer: Ed25519Signer): IrohTagSets =
        copy(signature = signer.signToString(requireNotNull(signingBytes()) { "tag sets missing a field" }))

    /** Whether the set count and the total tag count are within [MAX_SETS] and [MAX_TAGS]. */
    fun withinLimits(): Boolean {
        val sets = sets ?: return false
        // Null entries and null tag lists count as zero tags, and duplicate tags count each time.
        return sets.size <= MAX_SETS &&
            sets.sumOf { it?.tags?.size ?: 0 } <= MAX_TAGS
    }

    /**
     * The sets this document converts to: absent names and unknown action
     * strings drop the set, tags that are not already normalized are dropped
     * and the rest deduplicated, and a set left without tags drops too.
     * Apply only after verifying [signature] against [owner] over [signingBytes].
     */
    fun toTagSets(): List<TagSet> = (sets ?: emptyList()).filterNotNull()
        .mapNotNull { set ->
            val name = set.name ?: return@mapNotNull null
            // An unknown or null action drops only that set, not the document.
            val action = actionFromWire(set.action) ?: return@mapNotNull null
            val tags = (set.tags ?: emptyList()).filterNotNull()
                .filter { Tag.normalize(it) == it }.distinct()
            if (tags.isEmpty()) null else TagSet(name, action, tags)
        }

    companion object {
        /** Limits checked by [withinLimits]. */
        const val MAX_SETS = 64
        const val MAX_TAGS = 1000

        const val SCOPE_CIRCLE = "circle"
        const val SCOPE_GLOBAL = "global"

        const val ACTION_HIDE = "hide"
        const val ACTION_BLUR = "blur"

        fun actionToWire(action: TagAction): String = when (action) {
            TagAction.HIDE -> ACTION_HIDE
            TagAction.BLUR -> ACTION_BLUR
        }

        fun actionFromWire(raw: String?): TagAction? = when (raw) {
            ACTION_HIDE -> TagAction.HIDE
            ACTION_BLUR -> TagAction.BLUR
            else -> null
        }

        fun of(
            owner: NodeId,
            scope: String,
            updatedAt: Long,
            sets: List<TagSet>,
        ): IrohTagSets = IrohTagSets(
            version = 1,
            owner = owner,
            scope = scope,
            updatedAt = updatedAt,
            sets = sets.map { IrohTagSet(it.name, actionToWire(it.action), it.tags) },
        )
    }
}
