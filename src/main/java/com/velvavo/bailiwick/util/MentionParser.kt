package com.velvavo.bailiwick.util

/** Finds the @mention being typed in a post and the user names that complete it. */
object MentionParser {
    /**
     * The index of the '@' that starts the word at [cursor] and the text typed after it, or null
     * when the cursor is not in a mention. A mention starts the text or follows white space.
     */
    fun getMentionContext(text: String, cursor: Int): Pair<Int, String>? {
        if (cursor <= 0 || cursor > text.length) return null
        val start = text.lastIndexOf('@', cursor - 1)
        if (start < 0 || (start > 0 && !text[start - 1].isWhitespace())) return null
        val query = text.substring(start + 1, cursor)
        return if (query.any { it.isWhitespace() }) null else start to query
    }

    /** The distinct names that start with [query], ignoring case. */
    fun getAutocompleteSuggestions(query: String, usernames: List<String>): List<String> =
        usernames.filter { it.startsWith(query, ignoreCase = true) }.distinct()
}
