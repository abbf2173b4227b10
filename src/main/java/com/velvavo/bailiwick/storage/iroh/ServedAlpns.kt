/*
 * Builds the ALPN list a node serves: always gossip, keys and public protocols, plus the blobs
 * ALPN only when blob serving is on.
 */
package com.velvavo.bailiwick.storage.iroh

import com.velvavo.bailiwick.storage.keys.KeysProtocolSpec
import com.velvavo.bailiwick.storage.publicchannel.PublicProtocolSpec

object ServedAlpns {
    const val GOSSIP = "/iroh-gossip/0"
    const val BLOBS = "/iroh-bytes/4"

    fun of(serveBlobs: Boolean): List<String> = listOfNotNull(
        GOSSIP,
        KeysProtocolSpec.ALPN,
        PublicProtocolSpec.ALPN,
        if (serveBlobs) BLOBS else null,
    )
}
