package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.storage.BlobHash
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Producing a saved edit's final media set. A failure part-way can strand stored content that no
 * saved version references; [edit] sweeps those, whichever kind stored.
 */
object EditAttachments {

    /**
     * Resolve kept files and new picks into the final set, in storage order (photos, then videos).
     * A new photo always resolves; a new video resolves when [storeVideo] returns a file, and is
     * reported back as failed when it returns null. A throw is propagated, so the caller can sweep
     * what did store. Kept entries pass through unchanged.
     */
    suspend fun <P, V> resolve(
        photos: List<ComposerAttachment<P>>,
        videos: List<ComposerAttachment<V>>,
        storePhoto: suspend (P) -> PostFile,
        storeVideo: suspend (V) -> PostFile?,
    ): Resolved<V> {
        // Photos resolve first, so a throwing photo store aborts before any video is stored.
        val files = photos.map { photo ->
            when (photo) {
                is ComposerAttachment.Kept -> photo.file
                is ComposerAttachment.Picked -> storePhoto(photo.item)
            }
        }.toMutableList()
        val failedVideos = mutableListOf<V>()
        for (video in videos) {
            when (video) {
                is ComposerAttachment.Kept -> files += video.file
                is ComposerAttachment.Picked -> {
                    val stored = storeVideo(video.item)
                    // A failed video does not stop the loop, so every failure is collected and
                    // reported in one pass.
                    if (stored != null) files += stored else failedVideos += video.item
                }
            }
        }
        return Resolved(files, failedVideos)
    }

    /**
     * Run a whole edit: resolve the set, commit it only when [resolve] produced everything, and on
     * any failure sweep the orphans before propagating.
     *
     * [release] is called with every picked video once the set is committed. It runs only down
     * the committed path.
     * @return the videos that could not be stored; empty when the set was committed.
     */
    suspend fun <P, V> edit(
        photos: List<ComposerAttachment<P>>,
        videos: List<ComposerAttachment<V>>,
        storePhoto: suspend (P) -> PostFile,
        storeVideo: suspend (V) -> PostFile?,
        isReferenced: (BlobHash) -> Boolean,
        forget: suspend (List<BlobHash>) -> Unit,
        release: (V) -> Unit = {},
        commit: suspend (List<PostFile>) -> Unit,
    ): List<V> {
        // Only files stored during this edit are recorded, through the wrappers below, so a sweep
        // can never forget a Kept file. Files stored before a throw are still listed.
        val stored = mutableListOf<PostFile>()
        // Commit runs inside the try, so a commit that throws also sweeps what this edit stored.
        val resolved = try {
            resolve(
                photos,
                videos,
                storePhoto = { photo -> storePhoto(photo).also(stored::add) },
                storeVideo = { video -> storeVideo(video)?.also(stored::add) },
            ).also { saved -> if (saved.failedVideos.isEmpty()) commit(saved.files) }
        } catch (error: Throwable) {
            // NonCancellable so the sweep still runs when the caller is being cancelled.
            withContext(NonCancellable) { forget(orphans(stored, isReferenced)) }
            throw error
        }
        if (resolved.failedVideos.isNotEmpty()) {
            // A video that failed to store blocks the save; sweep what did store.
            withContext(NonCancellable) { forget(orphans(stored, isReferenced)) }
            // Nothing was committed on this path. The caller gets every video that failed.
            return resolved.failedVideos
        }
        // Picked videos are released only after a successful commit. The failure and throw paths
        // return before reaching here.
        videos.forEach { video -> if (video is ComposerAttachment.Picked) release(video.item) }
        return emptyList()
    }

    /** Distinct blob and thumbnail hashes of [stored] that [isReferenced] does not claim. */
    fun orphans(stored: List<PostFile>, isReferenced: (BlobHash) -> Boolean): List<BlobHash> =
        stored
            .flatMap { listOfNotNull(it.blobHash, it.thumbnailHash) }
            .distinct()
            .filterNot(isReferenced)

    /** Splits into photos and videos, each keeping its order. */
    fun split(files: List<PostFile>): Split {
        // Both lists use the same predicate, so each file lands in exactly one of them.
        val videos = files.filter { MediaTypes.isVideo(it.mimeType) }
        return Split(files.filterNot { MediaTypes.isVideo(it.mimeType) }, videos)
    }

    data class Split(val photos: List<PostFile>, val videos: List<PostFile>)

    data class Resolved<V>(val files: List<PostFile>, val failedVideos: List<V>)
}
