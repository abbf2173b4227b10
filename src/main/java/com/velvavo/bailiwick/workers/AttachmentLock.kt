package com.velvavo.bailiwick.workers

import kotlinx.coroutines.sync.Mutex

/**
 * Process-wide mutex shared by everything that edits attachments, so concurrent edits are
 * serialised.
 */
object AttachmentLock {
  /**
   * A kotlinx Mutex is not reentrant: a holder that locks again suspends forever.
   */
  val mutex = Mutex()
}
