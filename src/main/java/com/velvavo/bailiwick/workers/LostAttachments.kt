package com.velvavo.bailiwick.workers

import android.util.Log
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.LostPostNotice
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode
import com.velvavo.bailiwick.util.Logs

/**
 * Finds the viewer's own posts whose attachment blobs are missing from our local store, retires
 * them through [PostRemover] and leaves a [LostPostNotice] for each one.
 */
class LostAttachments(
    irohNode: IrohNode,
    private val db: BailiwickDatabase,
    postRemover: PostRemover
) {
    private val iroh = irohNode
    private val remover = postRemover
    /**
     * Retire the viewer's own [posts] that have at least one attachment blob missing from our
     * local store. Posts by other identities and posts whose attachments are all present are left
     * alone; a post that fails to retire is logged and skipped. Returns the retired posts.
     */
    suspend fun retireLost(posts: Collection<Post>, now: Long = System.currentTimeMillis()): List<Post> {
        val self = iroh.nodeId()
        val retired = mutableListOf<Post>()
        for (post in posts) {
            try {
                val author = db.identityDao().find(post.authorId)
                // A post whose author is unknown also fails this check and is skipped.
                if (author?.owner != self) continue
                val files = db.postFileDao().filesForPost(post.id)
                val missing = files.map { it.blobHash }.filter { !iroh.hasBlob(it) }
                if (missing.isEmpty()) continue
                // A throw here skips this post only; the loop goes on with the rest.
                retire(post, missing, now)
                retired += post
            } catch (e: Exception) {
                // Only the exception class goes to the error log; the full trace goes through
                // Logs.d.
                Log.e(TAG, "Failed to retire post ${post.id} with a lost attachment: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Failed to retire post ${post.id} with a lost attachment", e)
            }
        }
        return retired
    }

    /**
     * Retire [post], whose attachment blobs [missing] are absent from our local store: delete it
     * through [PostRemover.deleteOwnPost] and store a [LostPostNotice] carrying the mime type of the
     * first missing attachment, or of the first attachment if none matches.
     */
    suspend fun retire(post: Post, missing: List<BlobHash>, now: Long = System.currentTimeMillis()): LostPostNotice {
        // Re-read the post so the delete works on the stored row; a post that is gone or matches
        // more than once falls back to the caller's copy.
        val fresh = db.postDao().findAll(listOf(post.id)).singleOrNull() ?: post
        val files = db.postFileDao().filesForPost(fresh.id)
        val file = files.firstOrNull { it.blobHash in missing }
            ?: files.firstOrNull()
        // Deleting first means a failed delete throws before any notice is stored.
        remover.deleteOwnPost(fresh)
        // With no attachment rows at all, the notice gets an empty mime type.
        val notice = LostPostNotice(fresh.timestamp, file?.mimeType.orEmpty(), now)
        notice.id = db.lostPostNoticeDao().insert(notice)
        Log.w(TAG, "Retired post ${fresh.id}: attachment blobs missing from our store: ${missing.joinToString()}")
        return notice
    }

    companion object {
        private const val TAG = "LostAttachments"

        fun of(bw: Bailiwick, settings: Settings): LostAttachments =
            LostAttachments(bw.iroh, bw.db, PostRemover(bw.iroh, bw.db,
                BlobCache(bw.cacheDir), PostRemover.ownCircleCipher(bw.db)))
    }
}
