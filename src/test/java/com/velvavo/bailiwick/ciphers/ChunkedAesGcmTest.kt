/*
 * Checks that a file sealed in chunks under one key opens when given every key of a two-cipher
 * set. Its hash must match the plaintext's, and one flipped bit must make opening fail. A second
 * test checks that the set's decrypt returns only plaintext its validator accepts.
 */
package com.velvavo.bailiwick.ciphers

import com.velvavo.bailiwick.storage.BlobHashing
import java.io.ByteArrayOutputStream
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChunkedAesGcmTest {
    private val old = ByteArray(32) { 1 }
    private val current = ByteArray(32) { 2 }

    /**
     * Serves reads by offset and length, clamped at the end; if reads come 4096 bytes at a time,
     * 10,000 bytes are read as 4096, 4096 and 1808.
     */
    private fun reader(bytes: ByteArray): suspend (Long, Int) -> ByteArray? =
        { offset, length -> bytes.copyOfRange(offset.toInt(), minOf(bytes.size, offset.toInt() + length)) }

    @Test
    fun fileSealedUnderOneKeyOpensWithTheKeysOfAMultiCipher() = runBlocking {
        val plain = Random(4).nextBytes(10_000)
        val blob = ByteArrayOutputStream()
        val sealed = ChunkedAesGcm.encrypt(current, plain.size.toLong(), reader(plain), blob, chunkSize = 4096)
        val keys = ChunkedAesGcm.keysOf(MultiCipher(listOf(AesGcmEncryptor(old), AesGcmEncryptor(current))) { true })
        assertEquals(2, keys.size)

        val out = ByteArrayOutputStream()
        val opened = ChunkedAesGcm.decrypt(keys, blob.size().toLong(), reader(blob.toByteArray()), out)
        assertArrayEquals(plain, out.toByteArray())
        assertEquals(BlobHashing.blake3Hex(plain), opened?.hash)
        assertEquals(sealed.hash, opened?.hash)

        // Flips one bit in the middle of the blob, after which decrypt returns null.
        val changed = blob.toByteArray().also { it[5000] = (it[5000].toInt() xor 1).toByte() }
        assertNull(ChunkedAesGcm.decrypt(keys, changed.size.toLong(), reader(changed), ByteArrayOutputStream()))
    }

    @Test
    fun multiCipherReturnsThePlaintextItsValidatorAccepts() {
        val post = "{\"post\":1}".toByteArray()
        val sealed = AesGcmEncryptor(current).encrypt(post)
        val ciphers = listOf(AesGcmEncryptor(old), AesGcmEncryptor(current))
        assertArrayEquals(post, MultiCipher(ciphers) { String(it).startsWith("{") }.decrypt(sealed))
        // When the validator accepts nothing, decrypt yields an empty array rather than throwing.
        assertEquals(0, MultiCipher(ciphers) { false }.decrypt(sealed).size)
    }
}
