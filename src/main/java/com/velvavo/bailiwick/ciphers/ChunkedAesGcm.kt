/*
 * Encrypts a plaintext into a framed AES-GCM blob and decrypts it back, hashing the plaintext as
 * it streams. encrypt writes a header, then seals each fixed-size chunk under a nonce built from a
 * random prefix, the chunk index and a last-chunk flag, with the header as AAD. decrypt works out
 * the chunk layout from the blob size alone. It finds the key on the first chunk and reuses it for
 * every later chunk. Both sides read through an offset/length callback and write to an
 * OutputStream.
 */
package com.velvavo.bailiwick.ciphers

import com.velvavo.bailiwick.models.iroh.NetworkStandard
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.BlobHashing
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.SecureRandom
import java.util.Random
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Chunked AES-GCM envelope format.
 */
object ChunkedAesGcm {

    /**
     * Four magic bytes, the byte 1, a four-byte chunk size and the seven-byte prefix.
     */
    const val HEADER_SIZE = 16

    /**
     * Matches the 128-bit tag length passed to every GCMParameterSpec.
     */
    const val TAG_SIZE = 16

    const val MIN_CHUNK_SIZE = 4 * 1024

    const val MAX_CHUNK_SIZE = 4 * 1024 * 1024

    const val CHUNK_SIZE = 1024 * 1024

    private val MAGIC = "BWCF".toByteArray(Charsets.US_ASCII)

    private const val PREFIX_SIZE = 7

    /**
     * The nonce stores the index as a 32-bit int, so more chunks would repeat nonces.
     */
    private const val MAX_CHUNKS = 1L shl 32

    private const val TRANSFORMATION = "AES/GCM/NoPadding"

    /**
     * Arrays shorter than five bytes give false; the byte after the magic must pass
     * NetworkStandard.isReadable.
     */
    fun isChunked(head: ByteArray): Boolean =
        head.size >= MAGIC.size + 1 &&
            MAGIC.indices.all { head[it] == MAGIC[it] } &&
            NetworkStandard.isReadable(head[MAGIC.size].toInt())

    /**
     * Recurses through nested MultiCipher; any other Encryptor type contributes no keys.
     */
    fun keysOf(cipher: Encryptor): List<ByteArray> = when (cipher) {
        is AesGcmEncryptor -> listOf(cipher.keyBytes)
        is MultiCipher -> cipher.ciphers.flatMap { keysOf(it) }
        else -> emptyList()
    }

    class Plaintext(val hash: BlobHash, val size: Long)

    suspend fun encrypt(
        key: ByteArray,
        plainSize: Long,
        read: suspend (offset: Long, length: Int) -> ByteArray?,
        out: OutputStream,
        chunkSize: Int = CHUNK_SIZE,
        random: Random = SecureRandom(),
    ): Plaintext {
        require(chunkSize in MIN_CHUNK_SIZE..MAX_CHUNK_SIZE) {
            "Chunk size $chunkSize out of range"
        }
        require(plainSize >= 0)
        /**
         * An empty input still gets one empty, authenticated chunk. For example, 2,500,000 bytes
         * with 1 MiB chunks gives 3 chunks, the last holding 402,848 bytes.
         */
        val chunks = maxOf(1L, (plainSize + chunkSize - 1) / chunkSize)
        if (chunks > MAX_CHUNKS) throw IllegalArgumentException(
            "$plainSize bytes is too many chunks"
        )

        val prefix = ByteArray(PREFIX_SIZE).also(random::nextBytes)
        val header = ByteBuffer.allocate(HEADER_SIZE)
            .put(MAGIC)
            .put(1)
            .putInt(chunkSize)
            .put(prefix)
            .array()
        out.write(header)

        val spec = SecretKeySpec(key, "AES")
        val cipher = Cipher.getInstance(TRANSFORMATION)
        val hasher = BlobHashing.Hasher()
        for (i in 0 until chunks) {
            val offset = i * chunkSize
            val len = minOf(chunkSize.toLong(), plainSize - offset).toInt()
            // A length of 0 occurs only for the single chunk of an empty input, so read is not
            // called then.
            val chunk = if (len == 0) ByteArray(0) else read(offset, len)
            if (chunk == null || chunk.size != len) {
                throw IOException("Source ended at byte $offset of $plainSize")
            }
            hasher.update(chunk, 0, len)
            // Because of the last flag, a blob cut at a frame boundary fails to authenticate its
            // new final frame. The header AAD binds the chunk size and prefix.
            cipher.init(Cipher.ENCRYPT_MODE, spec, GCMParameterSpec(128, nonce(prefix, i, i == chunks - 1)))
            cipher.updateAAD(header)
            out.write(cipher.doFinal(chunk))
        }
        return Plaintext(hasher.hash(), plainSize)
    }

    suspend fun decrypt(
        keys: List<ByteArray>,
        blobSize: Long,
        read: suspend (offset: Long, length: Int) -> ByteArray?,
        out: OutputStream,
        accept: (ByteArray) -> Boolean = { true },
    ): Plaintext? {
        // The smallest valid blob is the header plus one bare tag, which is what an empty
        // plaintext encrypts to.
        if (blobSize < HEADER_SIZE + TAG_SIZE) return null
        val header = read(0, HEADER_SIZE) ?: return null
        if (header.size != HEADER_SIZE || !isChunked(header)) return null
        val buffer = ByteBuffer.wrap(
            header,
            MAGIC.size + 1,
            HEADER_SIZE - 1 - MAGIC.size,
        )
        // wrap positions the buffer at byte 5, so this reads bytes 5–8 big-endian, and the prefix
        // follows at bytes 9–15.
        val chunkSize = buffer.int
        if (chunkSize !in MIN_CHUNK_SIZE..MAX_CHUNK_SIZE) return null

        val prefix = ByteArray(PREFIX_SIZE).also(buffer::get)
        val frame = chunkSize + TAG_SIZE.toLong()
        val body = blobSize - HEADER_SIZE
        // For example, a body of 1,048,692 bytes with 1 MiB chunks gives a frame of 1,048,592, 2
        // chunks and a last frame of 100 bytes, which holds 84 plaintext bytes.
        val chunks = (body + frame - 1) / frame
        val lastSize = body - (chunks - 1) * frame
        // A tag-only last frame is valid only as the sole frame, since encrypt emits an empty
        // chunk only for empty input.
        if (chunks > MAX_CHUNKS || lastSize < TAG_SIZE ||
            lastSize == TAG_SIZE.toLong() && chunks > 1
        ) return null

        val cipher = Cipher.getInstance(TRANSFORMATION)
        val hasher = BlobHashing.Hasher()
        var spec: SecretKeySpec? = null
        var plainSize = 0L
        for (i in 0 until chunks) {
            val offset = HEADER_SIZE + i * frame
            val len = (if (i == chunks - 1) lastSize else frame).toInt()
            val sealed = read(offset, len)
            // When null is returned here or later, earlier chunks have already been written to
            // out.
            if (sealed == null || sealed.size != len) return null
            val nonce = nonce(prefix, i, i == chunks - 1)

            val plain = if (spec == null) {
                // Keys are tried lazily and the search stops at the first key that authenticates
                // and that accept approves. Only the first chunk's plaintext is ever shown to
                // accept.
                val match = keys.asSequence()
                    .map { SecretKeySpec(it, "AES") }
                    .mapNotNull { k -> open(cipher, k, nonce, header, sealed)?.let { k to it } }
                    .firstOrNull { (_, bytes) ->
                        try {
                            // An exception thrown by accept counts as rejecting that key.
                            accept(bytes)
                        } catch (_: Throwable) {
                            false
                        }
                    } ?: return null
                spec = match.first
                match.second
            } else {
                open(cipher, spec, nonce, header, sealed) ?: return null
            }
            hasher.update(plain, 0, plain.size)
            out.write(plain)
            plainSize += plain.size
        }
        return Plaintext(hasher.hash(), plainSize)
    }

    private fun open(
        cipher: Cipher,
        key: SecretKeySpec,
        nonce: ByteArray,
        header: ByteArray,
        sealed: ByteArray,
    ): ByteArray? = try {
        // Returns null on any GeneralSecurityException, a tag mismatch included.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, nonce))
        cipher.updateAAD(header)
        cipher.doFinal(sealed)
    } catch (_: GeneralSecurityException) {
        null
    }

    /**
     * The twelve bytes are the seven prefix bytes, the four-byte index and a one-byte flag.
     */
    private fun nonce(prefix: ByteArray, index: Long, last: Boolean): ByteArray =
        ByteBuffer.allocate(12)
            .put(prefix)
            .putInt(index.toInt())
            .put(if (last) 1.toByte() else 0.toByte())
            .array()
}
