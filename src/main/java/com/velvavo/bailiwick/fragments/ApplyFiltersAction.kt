/*
 * Re-applies the fragment's filters to the latest posts value, and does nothing while that value
 * is null.
 */
package com.velvavo.bailiwick.fragments

internal class ApplyFiltersAction(
    private val fragment: ContentFragment
) : () -> Unit {
    override fun invoke() {
        fragment.bwModel.postsLive.value?.let { fragment.applyFilters(it) }
    }
}
