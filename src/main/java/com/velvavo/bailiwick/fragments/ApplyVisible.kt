/*
 * Replaces an adapter's contents with a filter result, setting blurred and filtered before
 * appending the visible posts.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.adapters.PostAdapter
import com.velvavo.bailiwick.models.FeedTagFilter

fun ContentFragment.applyVisible(ad: PostAdapter, visible: FeedTagFilter.Result) {
        ad.clear()
        ad.blurred = visible.blurred
        ad.filtered = visible.filtered
        ad.addToEnd(visible.visible)
    }
