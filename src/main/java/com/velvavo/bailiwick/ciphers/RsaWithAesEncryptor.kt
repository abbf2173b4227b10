package com.velvavo.bailiwick.ciphers

import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.MGF1ParameterSpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/**
 * Hybrid RSA + AES-GCM: each message gets a fresh AES-256 key, wrapped with [publicKey]
 * (RSA-OAEP, SHA-256), and the data is sealed under it with [AesGcmEncryptor]. Only the holder
 * of [privateKey] opens it.
 *
 * A sealed message is the wrapped key's length (2 bytes, big-endian), the wrapped key, then the
 * AES-GCM message.
 */
class RsaWithAesEncryptor(
    private val privateKey: PrivateKey,
    private val publicKey: PublicKey,
) : Encryptor {
    override fun encrypt(data: ByteArray): ByteArray {
        val aesKey = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().encoded
        val rsa = Cipher.getInstance(TRANSFORMATION)
        rsa.init(Cipher.ENCRYPT_MODE, publicKey, OAEP)
        val wrapped = rsa.doFinal(aesKey)
        val sealed = AesGcmEncryptor(aesKey).encrypt(data)
        return ByteBuffer.allocate(2 + wrapped.size + sealed.size)
            .putShort(wrapped.size.toShort())
            .put(wrapped)
            .put(sealed)
            .array()
    }

    /** Empty when [data] is malformed, was sealed for another key pair or was changed. */
    override fun decrypt(data: ByteArray): ByteArray {
        if (data.size < 2) return ByteArray(0)
        val wrappedSize = ByteBuffer.wrap(data, 0, 2).short.toInt() and 0xFFFF
        if (data.size < 2 + wrappedSize) return ByteArray(0)
        val aesKey = try {
            val rsa = Cipher.getInstance(TRANSFORMATION)
            rsa.init(Cipher.DECRYPT_MODE, privateKey, OAEP)
            rsa.doFinal(data, 2, wrappedSize)
        } catch (e: GeneralSecurityException) {
            return ByteArray(0)
        }
        return AesGcmEncryptor(aesKey).decrypt(data.copyOfRange(2 + wrappedSize, data.size))
    }

    private companion object {
        const val TRANSFORMATION = "RSA/ECB/OAEPPadding"
        val OAEP = OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT)
    }
}
