package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.Circle

/**
 * Returns the network's circle list as is, without filtering or sorting.
 * Suspends, so call it from a coroutine. Circles come back as getCircles yields them.
 */
suspend fun ContentFragment.loadCircles(): List<Circle> {
        return bwModel.network.getCircles()
    }
