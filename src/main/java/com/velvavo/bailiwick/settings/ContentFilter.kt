package com.velvavo.bailiwick.settings

/**
 * A content filter: a named bucket of hashtags whose posts get a kind of attachment hidden.
 *
 * [tags] are the hashtag names it applies to; [name] is what the user calls it.
 *
 * Stored as JSON (see [ContentFilters.toJson]).
 */
data class ContentFilter(
        /** What the user calls it. */
        val name: String,
        /** Which kind of attachment the filter hides. */
        val kind: AttachmentKind,
        /** The tags it covers. */
        val tags: List<String>
)
