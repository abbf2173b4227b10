/*
 * Holds a signed key-exchange envelope and builds the bytes its signature covers: a fixed prefix,
 * then version, type, sender, recipient, timestamp and payload joined by '|', encoded as UTF-8.
 */
package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.NodeId

/**
 * Signed key-exchange envelope; [signingBytes] gives the bytes covered by
 * [signature].
 */
data class KeyExchangeEnvelope(
    val version: Int = 1,
    val type: String,
    val from: NodeId,
    val to: NodeId,
    val timestamp: Long,
    val payload: String,
    val signature: String,
) {
    /**
     * Passes this envelope's own fields to the static builder, so the signature field is never
     * part of the signed bytes.
     */
    fun signingBytes(): ByteArray = signingBytes(version, type, from, to, timestamp, payload)

    companion object {
        @JvmStatic
        fun signingBytes(
            version: Int,
            type: String,
            from: NodeId,
            to: NodeId,
            timestamp: Long,
            payload: String,
        ): ByteArray =
            (
                "bailiwick/keys/1|" + version + "|" + type + "|" + from + "|" +
                    to + "|" + timestamp + "|" + payload
                ).toByteArray(Charsets.UTF_8)
    }
}
