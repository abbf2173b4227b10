package com.velvavo.bailiwick.settings

/**
 * What happens to a post that carries one of a tag set's tags.
 */
enum class TagAction {
    /** The content is obscured. */
    BLUR,

    /** The content is hidden. */
    HIDE,
}
