package com.velvavo.bailiwick.settings

/** The user's settings under one scope. */
data class ScopeSettings(
    /** name → what to do with that tag when it's seen here */
    val actions: Map<String, OverrideAction> = emptyMap(),
    /** subscribed tag sets */
    val sets: List<TagSet> = emptyList(),
) {
    /**
     * True only when both are empty; a single action or a single set makes the scope non-empty.
     */
    val isEmpty: Boolean get() = actions.isEmpty() && sets.isEmpty()
}
