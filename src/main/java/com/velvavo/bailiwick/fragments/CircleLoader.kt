package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.Circle

/**
 * The circles of this node's network.
 */
internal suspend fun ContentFragment.loadCircles(): List<Circle> = bwModel.network.getCircles()
