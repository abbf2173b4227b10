package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.PostFile

/**
 * What one attachment slot now holds: a file already kept, or an opaque picked item.
 */
sealed interface ComposerAttachment<out N> {
    /**
     * With out N, Kept fits a ComposerAttachment of any N.
     */
    data class Kept(val file: PostFile) : ComposerAttachment<Nothing>
    data class Picked<N>(val item: N) : ComposerAttachment<N>
}
