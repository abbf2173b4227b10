package com.velvavo.bailiwick.storage.keys

/**
 * Key-exchange (`bailiwick/keys/1`) constants.
 */
object KeysProtocolSpec {

    /** Accept-time staleness cutoff. */
    const val MAX_AGE_MS = 24L * 60 * 60 * 1000

    /** Accept-time future-skew cutoff for the timestamp field. */
    const val MAX_SKEW_MS = 5L * 60 * 1000

    /** Max frame size a receiver reads on one stream. */
    const val MAX_FRAME = 64 * 1024

    /**
     * Domain separator mixed into the pair-key derivation.
     */
    const val PAIR_KEY_CONTEXT = "bailiwick/keys/1"

    /** The key-exchange stream ALPN. */
    const val ALPN: String = PAIR_KEY_CONTEXT
}
