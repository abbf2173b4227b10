package com.velvavo.bailiwick.fragments

import android.widget.Toast

import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.models.FileFetch
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.services.GossipService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchOnRequestTask(service: GossipService, file: PostFile, fragment: ContentFragment) {
    // The fetch queries Room, which refuses the main thread; the toast below is back on the caller's.
    val result = withContext(Dispatchers.IO) { service.fetchOnRequest(file.id) }
    // Only a successful fetch skips the toast; every other outcome maps to a message.
    val messageRes = when (result) {
        FileFetch.FETCHED -> {
            // Re-render so the fetched file shows up.
            fragment.adapter.ifPresent { FetchFailedAdapterRefresh.invoke(it) }
            return
        }
        FileFetch.BLOCKED -> R.string.fetch_blocked
        FileFetch.UNLISTED -> R.string.fetch_unlisted
        FileFetch.FAILED -> R.string.evicted_redownload_failed
        // A null result gets its own not-ready message, kept apart from a failed download.
        null -> R.string.evicted_redownload_not_ready
    }
    // Background coroutine - `fragment.context` can be null if the
    // fragment detached before this resumed; skip the toast then.
    fragment.context?.let {
        Toast.makeText(
            it,
            messageRes,
            Toast.LENGTH_LONG
        ).show()
    }
}
