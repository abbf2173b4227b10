package com.velvavo.bailiwick.services

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The topic for our own channel, holding at most one subscription without
 * churning while the channel is unchanged.
 *
 * [follow] opens a subscription once per distinct channel id, reuses it while the
 * id stays the same, and closes the previous one when the id changes. [leave] is
 * that same teardown with nothing to open in its place.
 */
class OwnTopic<S>(
    /** Opens a subscription for [channelId]. Returns `null` if it couldn't be
     *  opened — [follow] leaves us unsubscribed and a later [follow] for the
     *  same id will retry the open. */
    private val subscribe: suspend (channelId: ByteArray) -> S?,
    /** Tears down the subscription previously opened for [channelId]. */
    private val close: suspend (channelId: ByteArray) -> Unit,
) {
    private val lock = Mutex()
    /**
     * Volatile so the subscription getter can read it without taking the lock.
     */
    @Volatile private var current: Pair<ByteArray, S>? = null

    /**
     * Make sure we hold a subscription for [channelId]: if we already hold one
     * for these exact bytes, return it untouched (no churn); otherwise close the
     * previous one, then try to open a new one. Returns the live subscription,
     * or `null` if the open failed.
     */
    suspend fun follow(channelId: ByteArray): S? = lock.withLock {
        val cur = current
        if (cur != null) {
            val (prevId, curSub) = cur
            // Compared by content, so a new array holding the same bytes reuses the held
            // subscription.
            if (prevId.contentEquals(channelId)) return@withLock curSub
            // Cleared before close, so if close throws we are left unsubscribed rather than
            // holding a torn-down subscription.
            current = null
            close(prevId)
        }
        val sub = subscribe(channelId)
        // Stores a copy, so later changes to the caller's array cannot alter the held id.
        if (sub != null) current = channelId.copyOf() to sub
        sub
    }

    /** Close the subscription (e.g. on service shutdown). No-op if not held. */
    suspend fun leave(): Unit? = lock.withLock {
        val cur = current ?: return@withLock null
        current = null
        close(cur.first)
    }

    /** The live subscription, if one is currently held. */
    val subscription: S? get() = current?.second
}
