package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.Circle

/**
 * Returns the network's circle list as is, without filtering or sorting.
 */
private suspend fun ContentFragment.loadCircles(): List<Circle> {
    return bwModel.network.circles
}
