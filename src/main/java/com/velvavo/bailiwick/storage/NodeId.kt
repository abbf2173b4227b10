package com.velvavo.bailiwick.storage

/**
 * Opaque, typed wrapper for a node's content-addressed ID.
 *
 * Using a value class prevents accidentally passing an arbitrary String where
 * a NodeId is expected.
 */
@JvmInline
value class NodeId(val value: String) {
  /**
   * Returns the first n characters, or the whole value if n is larger; a negative n throws.
   */
  fun take(n: Int): String = value.take(n)

  override fun toString(): String = value
}
