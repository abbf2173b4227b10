package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.storage.NodeId

/**
 * Decides when incoming content downloads are allowed, and holds back the ones that aren't yet.
 *
 * With “sync over wifi only” on and a metered link, content is *deferred*, not fetched and
 * not dropped; [drain] hands it back once a download may happen.
 */
class SyncGate(
  /** Live preference: "sync over wifi only". Read per check so a toggle takes effect at once. */
  private val wifiOnly: () -> Boolean,
  private val connectivity: ConnectivitySource,
) {
  /** A content blob held back because the link is metered and “wifi only” is on. */
  data class Deferred(
    val peer: NodeId,
    val sequence: Long,
    val content: ByteArray
  )

  /** The held-back content per peer, keeping only the latest sequence. */
  private val deferred = LinkedHashMap<NodeId, Deferred>()

  /** Whether a content blob may be fetched over the link right now. */
  fun mayDownload(): Boolean = !wifiOnly() || !connectivity.isMetered

  /** Records deferred content for [peer], keeping the most recent [sequence] per peer. */
  @Synchronized
  fun defer(peer: NodeId, sequence: Long, content: ByteArray) {
    val existing = deferred[peer]
    /**
     * A lower or equal sequence is ignored, so late or duplicate content never replaces newer
     * content. Deferring sequence 5 then 3 keeps 5.
     */
    if (existing == null || sequence > existing.sequence) {
      deferred[peer] = Deferred(peer, sequence, content)
    }
  }

  /** How many peers have content waiting. */
  @Synchronized
  fun backlogSize(): Int = deferred.size

  /**
   * Returns and clears the backlog when a download may happen now, else returns nothing and
   * leaves it in place.
   */
  @Synchronized
  fun drain(): List<Deferred> {
    // Checked under the lock, so a metered link leaves the backlog intact for a later drain.
    if (!mayDownload()) return emptyList()
    // Copied before clearing, because the values view would empty too. Peers come out in
    // first-deferred order, since replacing an entry keeps its place.
    val drained = deferred.values.toList()
    deferred.clear()
    return drained
  }
}
