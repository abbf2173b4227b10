/*
 * Handles the edit-circle save result by removing its stored key and reloading the fragment's
 * circles, whatever id arrives.
 */
package com.velvavo.bailiwick.fragments

import androidx.lifecycle.SavedStateHandle

internal class EditCircleSaved(private val resultHandle: SavedStateHandle, private val fragment: ContentFragment) :
    (Long?) -> Unit {
    override fun invoke(p1: Long?) {
        resultHandle.remove<Any>("edit_circle_result_id")
        fragment.reloadCircles()
    }
}
