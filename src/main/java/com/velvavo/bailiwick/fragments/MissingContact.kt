package com.velvavo.bailiwick.fragments

/** Decides what to do when a contact is missing. */
enum class MissingContact {
    WAIT,          // our own deletion is still in flight
    DELETED,       // we removed them ourselves
    LEAVE_SILENTLY, // removed elsewhere
    LOAD_ERROR;    // none of the above

    companion object {
        /**
         * All three flags false yields LOAD_ERROR.
         */
        fun decide(
            ownRemovalActive: Boolean,
            ownRemovalSucceeded: Boolean,
            removedElsewhere: Boolean,
        ): MissingContact = when {
            // Order matters: an own removal still in flight outranks every other flag, so all-true
            // input gives WAIT.
            ownRemovalActive -> WAIT
            ownRemovalSucceeded -> DELETED
            removedElsewhere -> LEAVE_SILENTLY
            else -> LOAD_ERROR
        }
    }
}
