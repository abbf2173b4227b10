package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Per-peer mutual exclusion: work on the same peer is serialised, while
 * distinct peers proceed in parallel.
 */
class PeerLocks {
    /**
     * Entries are never removed, so the map holds one mutex for every distinct peer ever locked.
     */
    private val locks = ConcurrentHashMap<NodeId, Mutex>()

    /** Runs [block] holding [peer]'s mutex. Not reentrant. */
    suspend fun <T> withLock(peer: NodeId, block: suspend () -> T): T =
        locks.computeIfAbsent(peer) { Mutex() }.withLock { block() }
}
