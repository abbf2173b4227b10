/*
 * Redraws every row of the given post adapter by flagging all its data as changed.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.adapters.PostAdapter

internal object OfferFetchAdapterRefresh : (PostAdapter) -> Unit {
    override fun invoke(adapter: PostAdapter) {
        adapter.notifyDataSetChanged()
    }
}
