package com.velvavo.bailiwick.ciphers

import java.math.BigInteger
import org.bouncycastle.crypto.agreement.X25519Agreement
import org.bouncycastle.crypto.digests.Blake3Digest
import org.bouncycastle.crypto.params.Blake3Parameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters

/**
 * X25519 Diffie-Hellman on the identity keys, and the key derived from its secret.
 */
object X25519KeyAgreement {
    /** 2^255 - 19, the field prime of Curve25519. */
    private val P = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19))

    /**
     * The 32-byte shared secret of our X25519 [privateKey] and their X25519 [publicKey]; both
     * sides get the same one. Throws IllegalStateException for a public key of small order,
     * which would give an all-zero secret.
     */
    fun agree(privateKey: ByteArray, publicKey: ByteArray): ByteArray {
        val agreement = X25519Agreement()
        agreement.init(X25519PrivateKeyParameters(privateKey, 0))
        val secret = ByteArray(agreement.agreementSize)
        agreement.calculateAgreement(X25519PublicKeyParameters(publicKey, 0), secret, 0)
        return secret
    }

    /**
     * A 32-byte key from [secret]: BLAKE3 in key-derivation mode with [context] as its context
     * string, so each context gives its own key from the same secret.
     */
    fun deriveKey(secret: ByteArray, context: String): ByteArray {
        val digest = Blake3Digest()
        digest.init(Blake3Parameters.context(context.toByteArray(Charsets.UTF_8)))
        digest.update(secret, 0, secret.size)
        val key = ByteArray(32)
        digest.doFinal(key, 0)
        return key
    }

    /**
     * The X25519 (Montgomery) form of an Ed25519 public key: u = (1 + y) / (1 - y) mod p, as 32
     * little-endian bytes. It pairs with the X25519 form of the Ed25519 private key
     * ([Ed25519Keyring.x25519PrivateKey]).
     */
    fun ed25519PublicToX25519(publicKey: Ed25519PublicKeyParameters): ByteArray {
        // The encoding is y, little-endian, with the sign of x in the top bit.
        val encoded = publicKey.encoded
        encoded[31] = (encoded[31].toInt() and 0x7F).toByte()
        val y = BigInteger(1, encoded.reversedArray())
        val u = BigInteger.ONE.add(y).multiply(BigInteger.ONE.subtract(y).modInverse(P)).mod(P)
        val bigEndian = u.toByteArray()
        return ByteArray(32) { i -> if (i < bigEndian.size) bigEndian[bigEndian.size - 1 - i] else 0 }
    }
}
