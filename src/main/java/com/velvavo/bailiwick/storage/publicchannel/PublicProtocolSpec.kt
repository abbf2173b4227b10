package com.velvavo.bailiwick.storage.publicchannel

/**
 * The contract of the public-profile catch-up protocol.
 *
 * Catch-up is a request and a reply over a direct connection.
 */
object PublicProtocolSpec {

    /** Version-scoped. */
    const val ALPN = "bailiwick/public/1"

    /** A reply larger than this is not a profile. */
    const val MAX_RESPONSE = 4096

    /** How many requests one remote may have answered per window. */
    const val RATE_LIMIT = 20
    /**
     * One minute. With RATE_LIMIT 20, that is at most 20 allowed requests per remote in any
     * rolling 60 seconds.
     */
    const val RATE_WINDOW_MS = 60_000L

    /** Requests are the 32-byte key of the owner whose record is wanted. */
    const val REQUEST_SIZE = 32
}
