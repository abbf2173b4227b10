/*
 * Passes the selected circle, or null, to the fragment's circle filter.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.Circle

internal class CircleFilterSelected(private val fragment: ContentFragment) :
    (Circle?) -> Unit {
    override fun invoke(p1: Circle?) {
        fragment.filterByCircle(p1)
    }
}
