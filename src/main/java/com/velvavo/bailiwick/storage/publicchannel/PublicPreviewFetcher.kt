package com.velvavo.bailiwick.storage.publicchannel

import android.util.Log
import com.google.gson.JsonParseException
import com.velvavo.bailiwick.models.iroh.Audience
import com.velvavo.bailiwick.models.iroh.IrohIdentity
import com.velvavo.bailiwick.models.iroh.IrohPost
import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.models.iroh.PublicManifest
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.storage.iroh.IrohNode
import kotlinx.coroutines.withTimeoutOrNull
import com.velvavo.bailiwick.util.GsonProvider

/**
 * Fetches a bounded preview of a public channel.
 *
 * The owner's manifest and identity must be signed by the owner, and every previewed post must carry
 * a valid signature over its canonical [IrohPost.signingBytes]. Only thin fields are kept: the channel
 * name, the profile picture, post text, timestamp and file count. A post that fails verification is
 * omitted; a missing or unverified manifest or identity aborts the whole fetch.
 *
 * The announcement source is injected ([ask]). Every blob pulled here is tracked per-download and
 * purged once the fetch ends.
 */
class PublicPreviewFetcher(
  private val iroh: IrohNode,
  private val ask: suspend (daemonNodeId: NodeId, targetPublicKey: NodeId) -> PublicAnnouncement?,
  private val maxPosts: Int = MAX_POSTS,
  private val downloadTimeoutMs: Long = DOWNLOAD_TIMEOUT_MS,
) {

  /** @return the verified, cached-fields-only [PublicPreview], or null if no verified announcement answered. */
  suspend fun fetch(owner: NodeId): PublicPreview? {
    // Declared outside the try so the finally block sees every tracked hash, including after an
    // early return of null.
    val fetched = mutableListOf<BlobHash>()
    try {
      // The owner is asked both as the daemon and as the target.
      val announcement = ask(owner, owner) ?: return null

      val manifest = download(announcement.manifestHash!!, owner, fetched)
        ?.let { parse(it, PublicManifest::class.java) }
        ?.takeIf { it.isSignedBy(owner) }
        ?: run {
          // Only the first 12 characters of the node id are logged.
          Log.w(TAG, "Manifest from ${owner.take(12)}… missing or unverified")
          return null
        }

      val identity = download(manifest.identity!!, owner, fetched)
        ?.let { parse(it, IrohIdentity::class.java) }
        ?.takeIf { it.isSignedBy(owner) }
        ?: run {
          Log.w(TAG, "Identity from ${owner.take(12)}… missing or unverified")
          return null
        }

      val avatar = identity.profilePicHash?.let { download(it, owner, fetched) }

      // Newest first; stop pulling once maxPosts previews have been collected.
      val posts = mutableListOf<PreviewPost>()
      // The sort is stable, so entries with equal timestamps keep their manifest order.
      for (entry in manifest.posts!!.sortedByDescending { it.timestamp }) {
        // Checked before each pull, so at most maxPosts previews are kept; omitted posts don't
        // count, so more than maxPosts post blobs may be downloaded.
        if (posts.size == maxPosts) break
        previewPost(entry.hash!!, owner, fetched)?.let { posts.add(it) }
      }

      return PublicPreview(
        announcement,
        identity.name!!,
        identity.uid,
        avatar,
        posts,
      )
    } finally {
      // Purge every blob downloaded for this preview.
      iroh.deleteBlobs(fetched)
    }
  }

  /** Downloads and verifies one message; null (omit it) if it is missing, incomplete, unsigned, or reply. */
  private suspend fun previewPost(hash: BlobHash, owner: NodeId, fetched: MutableList<BlobHash>): PreviewPost? {
    val post = download(hash, owner, fetched)?.let { parse(it, IrohPost::class.java) } ?: return null
    // Replies are left out; only top-level posts are previewed.
    if (!post.isComplete() || post.parent != null) return null
    // Every file's blob hash must equal its plain hash before the signing bytes are computed.
    val files = post.files!!
    if (!files.all { it.plainHash != null && it.blobHash == it.plainHash }) return null
    val stored = files.map { it.plainHash!! }
    val signingBytes = post.signingBytes(stored, Audience.PUBLIC) ?: return null
    if (!signedBy(owner, signingBytes, post.signature!!)) return null
    return PreviewPost(post.text!!, post.timestamp, files.size)
  }

  /**
   * A key or signature the codec rejects with IllegalArgumentException counts as unverified rather
   * than failing the fetch.
   */
  private fun signedBy(owner: NodeId, bytes: ByteArray, signature: String) =
    try {
      NodeIdCodec.verifier(owner).verifyFromString(bytes, signature)
    } catch (e: IllegalArgumentException) {
      false
    }

  /** Local-first: reuse a locally stored blob, else pull it and track it for purge. Null on timeout. */
  private suspend fun download(hash: BlobHash, owner: NodeId, fetched: MutableList<BlobHash>): ByteArray? {
    // A blob already stored locally is never added to fetched, so the purge leaves blobs that
    // existed before this fetch.
    if (iroh.hasBlob(hash)) return iroh.getBlob(hash)
    // Tracked before the download starts, so a blob that times out or arrives partly is still
    // purged in the finally block.
    fetched.add(hash)
    return withTimeoutOrNull(downloadTimeoutMs) { iroh.downloadBlob(hash, owner) }
  }

  /**
   * Malformed JSON yields null, which callers treat the same as a missing blob.
   */
  private fun <T> parse(data: ByteArray, type: Class<T>): T? = try {
    GsonProvider.gson.fromJson(String(data), type)
  } catch (e: JsonParseException) {
    null
  }

  companion object {
    private const val TAG = "PublicPreview"

    /** Most-recent messages summarised in a preview; bounds the blob pulls. */
    const val MAX_POSTS = 5

    /** Per-blob download timeout; a miss yields no blob. */
    const val DOWNLOAD_TIMEOUT_MS: Long = 20_000
  }
}
