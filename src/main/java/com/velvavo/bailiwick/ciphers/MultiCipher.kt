package com.velvavo.bailiwick.ciphers

/**
 * Several keys read as one: [decrypt] tries [ciphers] in order and returns the first plaintext
 * that [validator] accepts, so bytes that merely open under a key but are not what the caller
 * reads are passed over. Empty when none does. [encrypt] seals with the first cipher.
 */
class MultiCipher(
    val ciphers: List<Encryptor>,
    private val validator: (ByteArray) -> Boolean,
) : Encryptor {
    override fun encrypt(data: ByteArray): ByteArray = ciphers.first().encrypt(data)

    override fun decrypt(data: ByteArray): ByteArray {
        for (cipher in ciphers) {
            // A key that cannot be used at all (a malformed one) counts as not opening the data.
            val plain = try {
                cipher.decrypt(data)
            } catch (e: Exception) {
                continue
            }
            if (plain.isNotEmpty() && validator(plain)) return plain
        }
        return ByteArray(0)
    }
}
