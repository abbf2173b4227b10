package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.settings.AttachmentKind
import java.util.concurrent.ConcurrentHashMap

/**
 * Which attachments are being kept back per post, and which of those the user has asked to
 * see anyway.
 */
class FilteredAttachments {
    /**
     * Concurrent set, so reveal and keptBack can run on different threads.
     */
    private val revealed = ConcurrentHashMap.newKeySet<Long>()
    /**
     * setFiltered swaps in a whole map, so a reader sees either the old map or the new one.
     */
    @Volatile
    private var filtered: Map<Long, Set<AttachmentKind>> = emptyMap()

    /** Replace the filtered kinds, keyed by post id. */
    fun setFiltered(byPost: Map<Long, Set<AttachmentKind>>) {
        filtered = byPost
    }

    /** Show this one, whatever its kind. */
    fun reveal(file: PostFile) {
        revealed += file.id
    }

    fun keptBack(postId: Long, file: PostFile): Boolean {
        // A MIME type that maps to no kind is never kept back.
        val kind = AttachmentKind.of(file.mimeType) ?: return false
        // A reveal wins over the filter. A post missing from the map keeps nothing back.
        return file.id !in revealed && kind in (filtered[postId] ?: emptySet())
    }
}
