/*
 * Handles the edit-circle deletion result by clearing the stored key, then resetting circle
 * filters and reloading circles when true.
 */
package com.velvavo.bailiwick.fragments

import androidx.lifecycle.SavedStateHandle

internal class EditCircleDeleted(private val resultHandle: SavedStateHandle, private val fragment: ContentFragment) :
    (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        resultHandle.remove<Any>("edit_circle_deleted")
        // A false value only consumes the result and leaves filters untouched.
        if (p1!!) {
            fragment.filterByCircleId = null
            fragment.filterPrefs.clearFilters()
            fragment.reloadCircles()
        }
    }
}
