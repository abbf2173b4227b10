package com.velvavo.bailiwick.workers

/** Which audience the user is currently looking at. */
sealed interface Viewing {
    data object All : Viewing
    data object Public : Viewing
    /**
     * Equality is by circleId, so equal ids compare equal.
     */
    data class InCircle(val circleId: Long) : Viewing
}
