package com.velvavo.bailiwick.storage.gossip

import java.security.MessageDigest

private fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }

/**
 * Derives a stable 8-char lowercase hex label for a topic key.
 * Stable across sessions for the same topic key.
 * SHA-256("bailiwick/topic-label/1:" || topicKey).take(4).toHexString()
 */
fun topicLabel(topicKey: ByteArray): String {
    val md = MessageDigest.getInstance("SHA-256")
    md.update("bailiwick/topic-label/1:".toByteArray())
    // Hashes the prefix then the key; eight hex chars keep four digest bytes, so distinct keys can
    // share a label.
    return md.digest(topicKey).toHexString().take(8)
}
