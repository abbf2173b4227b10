package com.velvavo.bailiwick.storage

/**
 * Opaque, typed wrapper for a Blake3 content hash (hex-encoded).
 *
 * Using a value class prevents accidentally passing an arbitrary String where
 * a content hash is expected.
 */
@JvmInline
value class BlobHash(val value: String) {
  /**
   * Returns the first n characters, or the whole value if n is larger; a negative n throws.
   */
  fun take(n: Int): String = value.take(n)

  override fun toString(): String = value
}
