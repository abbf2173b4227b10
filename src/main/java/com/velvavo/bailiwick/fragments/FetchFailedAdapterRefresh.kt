/*
 * Redraws every row of the given post adapter by reporting its whole data set as changed.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.adapters.PostAdapter

internal object FetchFailedAdapterRefresh : (PostAdapter) -> Unit {
    override fun invoke(adapter: PostAdapter) {
        adapter.notifyDataSetChanged()
    }
}
