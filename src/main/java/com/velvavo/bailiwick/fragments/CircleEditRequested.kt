/*
 * Forwards a chosen circle's id to the fragment's edit-circle navigation.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.models.db.Circle

internal class CircleEditRequested(private val fragment: ContentFragment) :
    (Circle) -> Unit {
    override fun invoke(p1: Circle) {
        fragment.navigateToEditCircle(p1.id)
    }
}
