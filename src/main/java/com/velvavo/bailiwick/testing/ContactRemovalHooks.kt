package com.velvavo.bailiwick.testing

import com.velvavo.bailiwick.workers.ContactRemovalHook

/**
 * Seam for injecting a [ContactRemovalHook] in tests.
 *
 * The seam is **debug-only**: the armed hook is only returned when `debug` is true,
 * and arming throws otherwise. The field is `@Volatile` so a hook armed on one thread
 * is seen by the removal worker on another.
 */
object ContactRemovalHooks {
    @Volatile
    private var armed: ContactRemovalHook? = null

    /** Hook the removal worker consults; [ContactRemovalHook.NONE] unless `debug`. */
    fun current(debug: Boolean = false): ContactRemovalHook = armed.takeIf { debug } ?: ContactRemovalHook.NONE

    /**
     * Debug-only: arm [hook]. Throws when `debug` is false, so a non-debug caller can never
     * install a hook.
     */
    fun arm(hook: ContactRemovalHook, debug: Boolean = false) {
        // Throws before the assignment, so a refused arm leaves any earlier hook in place.
        check(debug) { "Contact removal hooks are debug-only" }
        armed = hook
    }

    /**
     * No debug check here, so teardown can always clear a hook; outside debug, current() ignores
     * it anyway.
     */
    fun disarm() {
        armed = null
    }
}
