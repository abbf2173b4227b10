package com.velvavo.bailiwick.storage.iroh

import com.velvavo.bailiwick.storage.NodeId

/** Shortens a node id to its first 12 characters for display. */
internal object NodeIdPrefix {
    /**
     * Ids shorter than 12 characters come back whole; take() never throws on short input.
     */
    fun shorten(id: NodeId): CharSequence = id.take(12)
}
