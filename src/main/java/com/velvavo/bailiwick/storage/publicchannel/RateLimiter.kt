package com.velvavo.bailiwick.storage.publicchannel

import com.velvavo.bailiwick.storage.NodeId

import kotlin.collections.ArrayDeque

/**
 * A sliding window per remote: at most `limit` requests within `windowMs`.
 */
class RateLimiter(
    private val limit: Int,
    private val windowMs: Long,
    private val clock: () -> Long = System::currentTimeMillis
) {
    private val requests = HashMap<NodeId, ArrayDeque<Long>>()

    @Synchronized
    fun allow(remote: NodeId): Boolean {
        // A timestamp exactly windowMs old has expired: with a window of 60000, a request at 0 no
        // longer counts at 60000.
        val now = clock()
        // Drop what has aged out of the window for every remote, not only this one, so the map does
        // not retain entries for peers that never come back
        requests.values.forEach { q ->
            while (q.isNotEmpty() && q.first() <= now - windowMs) q.removeFirst()
        }
        requests.values.removeAll { it.isEmpty() }

        val q = requests.getOrPut(remote) { ArrayDeque() }
        // Denied requests are not recorded, so retrying does not extend a remote's block.
        if (q.size >= limit) return false
        q.addLast(now)
        return true
    }
}
