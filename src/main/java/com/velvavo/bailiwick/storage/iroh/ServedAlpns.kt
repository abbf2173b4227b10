package com.velvavo.bailiwick.storage.iroh

object ServedAlpns {
    const val GOSSIP = "/iroh-gossip/0"
    const val BLOBS = "/iroh-bytes/4"

    /**
     * Gossip always comes first; the blobs ALPN is appended last, only when serveBlobs is true.
     */
    fun of(serveBlobs: Boolean): List<String> = listOfNotNull(
        GOSSIP,
        "bailiwick/keys/1",
        "bailiwick/public/1",
        if (serveBlobs) BLOBS else null,
    )
}
