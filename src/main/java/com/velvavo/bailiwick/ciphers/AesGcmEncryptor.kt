package com.velvavo.bailiwick.ciphers

import java.security.SecureRandom
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM under one key ([keyBytes], 16 or 32 bytes). A sealed message is a fresh 12-byte nonce
 * followed by the ciphertext and its 16-byte tag.
 */
class AesGcmEncryptor(val keyBytes: ByteArray) : Encryptor {
    private val key = SecretKeySpec(keyBytes, "AES")

    override fun encrypt(data: ByteArray): ByteArray {
        val nonce = ByteArray(NONCE_SIZE).also(random::nextBytes)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, nonce))
        return nonce + cipher.doFinal(data)
    }

    /** Empty when [data] is too short, was sealed under another key or was changed. */
    override fun decrypt(data: ByteArray): ByteArray {
        if (data.size < NONCE_SIZE + TAG_BITS / 8) return ByteArray(0)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, data, 0, NONCE_SIZE))
        return try {
            cipher.doFinal(data, NONCE_SIZE, data.size - NONCE_SIZE)
        } catch (e: AEADBadTagException) {
            ByteArray(0)
        }
    }

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val NONCE_SIZE = 12
        private const val TAG_BITS = 128
        private val random = SecureRandom()
    }
}

/**
 * Convenience: build an AesGcmEncryptor directly from key agreement.
 * Both parties must agree on a context string (channel name, etc.)
 */
fun AesGcmEncryptor.Companion.fromKeyAgreement(
    myPrivateKey: ByteArray,
    peerPublicKey: ByteArray,
    context: String = "encryption"
): AesGcmEncryptor {
    val sharedSecret = X25519KeyAgreement.agree(myPrivateKey, peerPublicKey)
    // Each context string yields a different key, so both parties must pass the same one.
    val symmetricKey = X25519KeyAgreement.deriveKey(sharedSecret, context)
    return AesGcmEncryptor(symmetricKey)
}
