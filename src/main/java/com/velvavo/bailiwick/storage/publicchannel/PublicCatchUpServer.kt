package com.velvavo.bailiwick.storage.publicchannel

import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.util.GsonProvider

/**
 * Answers requests arriving over the catch-up transport.
 *
 * Returns bytes, not null: an empty reply means the request was rate limited, malformed, or there
 * is no announcement to give.
 */
class PublicCatchUpServer(
    private val store: PublicAnnouncementStore,
    private val limiter: RateLimiter =
        RateLimiter(PublicProtocolSpec.RATE_LIMIT, PublicProtocolSpec.RATE_WINDOW_MS)
) {
    /**
     * `remote` is the peer that connected; the request itself carries only the key of the owner
     * whose announcement is wanted.
     */
    fun answer(remote: NodeId, request: ByteArray): ByteArray {
        // The rate limit is checked first, so malformed requests still use up the remote's
        // allowance.
        if (!limiter.allow(remote)) return ByteArray(0)
        if (request.size != PublicProtocolSpec.REQUEST_SIZE) return ByteArray(0)
        val owner = NodeIdCodec.encode(request)
        // A request for this node's own key is answered from its own channel. An owner it does not
        // pull gets an empty reply.
        val announcement: PublicAnnouncement = store.latest(owner) ?: return ByteArray(0)
        return GsonProvider.gson.toJson(announcement).toByteArray()
    }
}
