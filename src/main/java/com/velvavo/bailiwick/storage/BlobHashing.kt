package com.velvavo.bailiwick.storage

import org.bouncycastle.crypto.digests.Blake3Digest

object BlobHashing {
  /**
   * Blake3 content hash of the given bytes, as lowercase hex (32 bytes = 64 chars).
   */
  fun blake3Hex(data: ByteArray): BlobHash {
    val hasher = Hasher()
    hasher.update(data, 0, data.size)
    return hasher.hash()
  }

  /**
   * Incremental Blake3 hasher, fed chunk-by-chunk.
   */
  class Hasher {
    private val digest = Blake3Digest()

    fun update(data: ByteArray, offset: Int, length: Int) {
      digest.update(data, offset, length)
    }

    /**
     * Each byte becomes two lowercase hex digits, so 0x0a gives "0a" and 32 bytes give 64
     * characters.
     */
    fun hash(): BlobHash = BlobHash(digest().joinToString("") { "%02x".format(it) })

    /**
     * doFinal finishes and resets the digest. hash() calls this, so take only one result per input
     * fed.
     */
    fun digest(): ByteArray {
      val out = ByteArray(32)
      digest.doFinal(out, 0)
      return out
    }
  }
}
