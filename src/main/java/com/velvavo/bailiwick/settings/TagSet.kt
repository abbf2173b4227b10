package com.velvavo.bailiwick.settings

import com.velvavo.bailiwick.models.db.Tag

/**
 * One reusable, named set of feed tags that all share a single moderation [action].
 *
 * [shared] marks whether the set is shared as a whole; shared by default.
 */
data class TagSet(
    val name: String,
    val action: TagAction,
    val tags: List<String>,
    val shared: Boolean = true,
) {

    /** This set with [tag] added, normalised and de-duplicated. No-op (returns `this`) for unusable
     * tags or one already present. */
    fun with(tag: String): TagSet {
        // Presence is checked against the stored strings as they are, so only an identically
        // stored entry counts as already there.
        val normalised = Tag.normalize(tag) ?: return this
        return if (normalised in tags) this else copy(tags = tags + normalised)
    }

    /** This set with [tag] removed (matching on the stored form). */
    fun without(tag: String): TagSet = copy(tags = tags - tag)
}
