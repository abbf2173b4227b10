package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId

/**
 * Network path for key-exchange frames:
 *
 *  - [send] carries one frame to the peer at [to].
 */
interface KeyTransport {
    /**
     * Exposed alongside send so callers build frames with this transport's codec.
     */
    val codec: KeyExchangeCodec

    /** Deliver one frame to node [to]. */
    suspend fun send(to: NodeId, envelope: KeyExchangeEnvelope)
}
