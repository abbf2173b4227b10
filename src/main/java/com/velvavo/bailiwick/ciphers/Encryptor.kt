package com.velvavo.bailiwick.ciphers

/**
 * Seals and opens byte strings under a key.
 *
 * [decrypt] gives an empty array for data that does not open under this cipher (another key,
 * changed bytes, too short), so callers treat an empty result as unreadable.
 */
interface Encryptor {
    fun encrypt(data: ByteArray): ByteArray

    fun decrypt(data: ByteArray): ByteArray
}
