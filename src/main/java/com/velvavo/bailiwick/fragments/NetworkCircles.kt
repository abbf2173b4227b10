/*
 * Returns the circles held by the shared model's network object.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.Circle

internal suspend fun loadCircles(fragment: ContentFragment): List<Circle> =
    fragment.bwModel.network.circles
