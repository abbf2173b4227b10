package com.velvavo.bailiwick.storage

import com.velvavo.bailiwick.signatures.Ed25519Signer
import com.velvavo.bailiwick.signatures.Ed25519Verifier

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters

/**
 * Encodes/decodes a peer's NodeId — the base32 (RFC 4648, lowercase, unpadded) form of their
 * raw 32-byte Ed25519 public key.  Because the NodeId *is* the public key, the full Ed25519
 * public key can be recovered from the NodeId alone.
 *
 * 52 base32 characters encode 260 bits; the trailing 4 bits of the final group are zero-padding
 * (256 = 51×5 + 1).
 */
object NodeIdCodec {

    /**
     * Order matters: a character's index is its 5-bit value, and encode and decode both rely on
     * this one table.
     */
    private const val ALPHABET = "abcdefghijklmnopqrstuvwxyz234567"

    // Reverse lookup, built at class-load so decode() is a single array index per character.
    private val DECODE: IntArray = IntArray(128) { -1 }.also { table ->
        ALPHABET.forEachIndexed { index, c -> table[c.code] = index }
    }

    /** Encodes a raw 32-byte Ed25519 public key to a NodeId. */
    fun encode(publicKey: ByteArray): NodeId {
        require(publicKey.size == 32) {
            "Ed25519 public key must be 32 bytes, got ${publicKey.size}"
        }
        val out = StringBuilder(52)
        var buffer = 0
        var bits = 0
        for (b in publicKey) {
            // Masking with 0xFF stops negative bytes from sign-extending into the buffer.
            buffer = (buffer shl 8) or (b.toInt() and 0xFF)
            bits += 8
            while (bits >= 5) {
                out.append(ALPHABET[(buffer shr (bits - 5)) and 0x1F])
                bits -= 5
            }
        }
        // After 32 bytes (256 bits) exactly 1 bit is left, so the 52nd character is that bit
        // followed by four zeros.
        if (bits > 0) {
            // 256 is not a multiple of 5, so 1 trailing bit remains; pad it with zeros.
            out.append(ALPHABET[(buffer shl (5 - bits)) and 0x1F])
        }
        return NodeId(out.toString())
    }

    /** Decodes a NodeId back to its raw 32-byte Ed25519 public key. Throws on malformed input. */
    fun decode(nodeId: NodeId): ByteArray {
        // Surrounding whitespace, uppercase and '=' padding are accepted, so these variants decode
        // to the same key as encode's lowercase unpadded form.
        val s = nodeId.value.trim().lowercase().trimEnd('=')
        require(s.length == 52) { "NodeId must be 52 base32 characters, got ${s.length}" }
        val out = ByteArray(32)
        var buffer = 0
        var bits = 0
        var idx = 0
        for (c in s) {
            // Characters at or above 128 would index past the table, so they are mapped to invalid
            // first.
            val value = if (c.code < 128) DECODE[c.code] else -1
            require(value >= 0) { "Invalid base32 character '$c' in NodeId" }
            buffer = (buffer shl 5) or value
            bits += 5
            // 52 characters give 260 bits and only 32 bytes are written. The final 4 bits are
            // dropped without being checked.
            if (bits >= 8) {
                out[idx++] = ((buffer shr (bits - 8)) and 0xFF).toByte()
                bits -= 8
            }
        }
        return out
    }

    /**
     * require() throws IllegalArgumentException, so this returns false for any malformed NodeId.
     */
    fun isValid(nodeId: NodeId): Boolean = try {
        decode(nodeId); true
    } catch (e: IllegalArgumentException) {
        false
    }

    /** Extracts the Ed25519 public key parameters embedded in a NodeId. */
    fun publicKey(nodeId: NodeId): Ed25519PublicKeyParameters =
        Ed25519PublicKeyParameters(decode(nodeId), 0)

    fun verifier(nodeId: NodeId): Ed25519Verifier =
        Ed25519Signer.verifierFromPublicKey(decode(nodeId))
}
