/*
 * Fetches the current identity off the main thread and returns its id paired with its owner.
 */
package com.velvavo.bailiwick.fragments

import com.velvavo.bailiwick.storage.NodeId

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ContentFragment.currentUserKey(): Pair<Long, NodeId> =
    withContext(Dispatchers.IO) {
        val me = bwModel.network.getMe()
        me.id to me.owner
    }
