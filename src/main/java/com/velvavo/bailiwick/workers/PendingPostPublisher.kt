package com.velvavo.bailiwick.workers

import android.content.Context
import android.util.Log

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.db.PendingPost
import com.velvavo.bailiwick.models.db.PendingPostFailure
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.services.PendingSources
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.util.Logs

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Publishes a pending post whose video has just been stored as a [PostFile], through either the
 * public or the circle write path, then deletes the row and releases its source.
 */
class PendingPostPublisher(
    private val db: BailiwickDatabase,
    private val writer: NewPostWriter,
    private val releaseSource: (String) -> Unit,
    private val forget: suspend (List<BlobHash>) -> Unit,
) {
    sealed interface Outcome {
        /** The writer returned the written post. */
        data class Published(val post: Post) : Outcome

        /** The writer returned no post. */
        object Retired : Outcome

        /** Publishing failed; the failure kind is recorded on the row. */
        data class Failed(val failure: PendingPostFailure) : Outcome

        /**
         * The pending post no longer exists, or was discarded while its video was stored; whatever
         * the video stored is forgotten.
         */
        object Gone : Outcome
    }

    /** Thrown when the pending row is already gone by the time the write deletes it. */
    private class DiscardedMeanwhile(id: Long) : Exception("pending post $id was discarded")

    /**
     * @param storeVideo stores the pending post's video, reporting each stored blob to the callback
     *   it is given, and returns the [StoredVideo].
     */
    suspend fun publish(
        id: Long,
        storeVideo: suspend ((BlobHash) -> Unit) -> StoredVideo,
    ): Outcome {
        val pending = db.pendingPostDao().find(id) ?: return Outcome.Gone
        // A cancelled post waits for Retry, which clears its failure.
        pending.failure?.let { return Outcome.Failed(it) }

        // Every blob stored for this pending post, so a failed run can forget them.
        val written = mutableListOf<BlobHash>()
        /**
         * DiscardedMeanwhile is also an Exception, so its catch must stay ahead of the general one
         * or a discard would be recorded as a PUBLISH failure.
         */
        return try {
            val file =
                when (val stored = storeVideo(written::add)) {
                    is StoredVideo.Stored -> stored.file
                    // Returns straight from publish with the TRANSCODE failure, so this path skips
                    // forgetVideo.
                    StoredVideo.Unreadable -> return fail(id, PendingPostFailure.TRANSCODE)
                }
            // The stored file's own hashes join the list so a failed write can forget them too;
            // orphans later drops any that a post file now references.
            written.addAll(listOfNotNull(file.blobHash, file.thumbnailHash))

            // Deletes the row as part of the write; a row that is already gone was discarded meanwhile.
            val dropRow: () -> Unit = { if (db.pendingPostDao().delete(id) == 0) throw DiscardedMeanwhile(id) }
            val post =
                if (pending.circleId == null) {
                    // writePublic takes createdAt before tags, while write takes tags before
                    // createdAt.
                    writer.writePublic(
                        pending.text,
                        pending.files + file,
                        pending.createdAt,
                        pending.tags,
                        dropRow,
                    )
                } else {
                    // A missing circle throws here and ends as a PUBLISH failure, with the stored
                    // video forgotten.
                    val circle =
                        db
                            .circleDao()
                            .all()
                            .firstOrNull { it.id == pending.circleId }
                            ?: error("circle ${pending.circleId} is gone")
                    writer.write(
                        circle,
                        pending.text,
                        pending.files + file,
                        pending.tags,
                        pending.createdAt,
                        dropRow,
                    )
                }

            // The source is released only after the write returns; on any failure it is kept so a
            // retry can reuse it.
            releaseSource(pending.sourceUri)
            if (post == null) Outcome.Retired else Outcome.Published(post)
        } catch (e: DiscardedMeanwhile) {
            Log.i(TAG, "Pending post $id was discarded while its video was stored")
            forgetVideo(id, written)
            Outcome.Gone
        } catch (e: Exception) {
            // Only the exception class goes to the error log; the message and stack trace go
            // through Logs.d.
            Log.e(TAG, "Could not publish pending post $id: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Could not publish pending post $id", e)
            forgetVideo(id, written)
            fail(id, PendingPostFailure.PUBLISH)
        }
    }

    /**
     * Best-effort: forgets the unreferenced blobs. Runs in `NonCancellable` so it also completes
     * when the publish failed because the work was cancelled.
     */
    private suspend fun forgetVideo(
        id: Long,
        blobs: List<BlobHash>,
    ) {
        withContext(NonCancellable) {
            try {
                forget(orphans(blobs))
            } catch (e: Exception) {
                Log.e(TAG, "Could not forget the video of pending post $id: ${e.javaClass.simpleName}")
                Logs.d(TAG, "Could not forget the video of pending post $id", e)
            }
        }
    }

    fun fail(
        id: Long,
        failure: PendingPostFailure,
    ): Outcome.Failed {
        db.pendingPostDao().setFailure(id, failure)
        return Outcome.Failed(failure)
    }

    /** Clears the failure recorded on the row. */
    fun retry(id: Long) {
        db.pendingPostDao().setFailure(id, null)
    }

    /** Deletes a pending post, releases its source and forgets its unreferenced blobs. */
    suspend fun discard(id: Long) {
        val pending = db.pendingPostDao().find(id) ?: return
        // The row is deleted before orphans runs, so this post's own files no longer count as held
        // by a pending post.
        db.pendingPostDao().delete(id)
        releaseSource(pending.sourceUri)

        val blobs = mutableListOf<BlobHash>()
        for (file in pending.files) {
            blobs.add(file.blobHash)
            file.thumbnailHash?.let(blobs::add)
        }
        // Unlike forgetVideo, this is neither NonCancellable nor guarded, so errors reach the
        // caller after the row is already gone.
        forget(orphans(blobs))
    }

    /** The given blobs that neither a stored post file nor a pending post references. */
    private fun orphans(blobs: List<BlobHash>): List<BlobHash> {
        // Blobs still held by pending posts.
        val held =
            db
                .pendingPostDao()
                .all()
                .flatMap(PendingPost::files)
                .flatMapTo(HashSet()) { listOfNotNull(it.blobHash, it.thumbnailHash) }
        // distinct makes each hash forgotten once, for example when a file and its thumbnail share
        // a hash. On a failed publish the row still exists, so its earlier files stay held and
        // only the new video's blobs are forgotten.
        return blobs.distinct().filterNot { db.postFileDao().isReferenced(it) || it in held }
    }

    companion object {
        private const val TAG = "PendingPostPublisher"

        fun of(context: Context): PendingPostPublisher {
            val graph = Bailiwick.instance
            val settings = Settings.of(context)
            val remover =
                PostRemover(
                    graph.iroh,
                    graph.db,
                    BlobCache(graph.cacheDir),
                    PostRemover.ownCircleCipher(graph.db),
                )
            val sourceDir = PendingSources.dir(context.filesDir)
            // The third argument is releaseSource and the trailing lambda is forget.
            return PendingPostPublisher(
                graph.db,
                NewPostWriter.of(graph, settings),
                { PendingSources.release(it, sourceDir) },
            ) { remover.forget(it) }
        }
    }
}
