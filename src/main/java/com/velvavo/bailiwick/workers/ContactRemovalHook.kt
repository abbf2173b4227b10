package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.storage.NodeId

/**
 * Hook that lets an observer follow contact removal at each of its checkpoints. The default
 * [NONE] is a pure no-op.
 */
interface ContactRemovalHook {
  /**
   * Fired when the removal flow reaches [point] for [contact].
   *
   * Default: no-op.
   *
   * @param point which checkpoint was just reached
   * @param contact the contact under removal
   */
  suspend fun reached(point: Point, contact: NodeId) { /* default no-op */ }

  /**
   * Fired when the removal flow leaves the screen with [message].
   *
   * Default: no-op.
   */
  fun screenLeft(message: String) { /* default no-op */ }

  /**
   * reached is suspend, so an observer can hold the removal flow at any of these checkpoints until
   * it returns.
   */
  enum class Point {
    BEFORE_ROTATION,
    AFTER_ROTATION,
    AFTER_POSTS,
  }

  /**
   * NONE overrides nothing, so every call falls through to the no-op defaults.
   */
  companion object {
    /** Default pure-no-op instance. */
    val NONE: ContactRemovalHook = object : ContactRemovalHook {}
  }
}
