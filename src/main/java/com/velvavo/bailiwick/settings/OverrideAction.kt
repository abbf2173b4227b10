package com.velvavo.bailiwick.settings

/** User-facing override choice. */
enum class OverrideAction {
    SHOW,
    BLUR,
    HIDE;

    /** Null for SHOW. */
    val tagAction: TagAction? get() = when (this) {
        // SHOW has no tag action, so nothing is applied.
        SHOW -> null
        BLUR -> TagAction.BLUR
        HIDE -> TagAction.HIDE
    }
}
