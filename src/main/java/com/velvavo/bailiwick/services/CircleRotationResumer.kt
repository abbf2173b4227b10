package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.Bailiwick

/**
 * Resumes circle key rotations that are still owed.
 */
internal class CircleRotationResumer {
    /**
     * Nothing is caught here, so failures reach the caller.
     */
    suspend operator fun invoke() {
        Bailiwick.instance.circleKeys.resumeOwedRotations()
    }
}
