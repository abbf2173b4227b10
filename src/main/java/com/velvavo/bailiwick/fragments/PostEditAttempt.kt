/*
 * Edits an existing post with new text and attachments. EditAttachments.edit stores each picked
 * photo and video through the fragment, then passes the stored files to PostEditor. It is also
 * given callbacks that check whether a content id is still referenced, forget orphaned files
 * through the remover, and delete a video's owned file. The number of attachments left unstored is
 * written into the shared IntRef so the caller can report it.
 */
package com.velvavo.bailiwick.fragments

import android.content.ContentResolver
import android.util.Log

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.models.ComposerAttachment
import com.velvavo.bailiwick.models.EditAttachments
import com.velvavo.bailiwick.models.PickedPhoto
import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.services.GossipService
import com.velvavo.bailiwick.util.Logs
import com.velvavo.bailiwick.util.PickedVideo
import com.velvavo.bailiwick.workers.PostEditor
import com.velvavo.bailiwick.workers.PostRemover
import com.velvavo.bailiwick.workers.StoredVideo

import kotlin.jvm.internal.Ref

/**
 * The notStored holder is shared with the caller: run overwrites it after EditAttachments.edit
 * returns, but leaves it unchanged when an exception is thrown.
 */
internal class PostEditAttempt(
    private val photos: List<ComposerAttachment<PickedPhoto>>,
    private val videos: List<ComposerAttachment<PickedVideo>>,
    private val notStored: Ref.IntRef,
    private val post: Post,
    private val fragment: ContentFragment,
    private val resolver: ContentResolver,
    private val remover: PostRemover,
    private val bw: Bailiwick,
    private val text: String,
) {
    /** True when every attachment was stored and the edit went through. */
    suspend fun run(): Boolean = try {
        // The returned list holds the attachments that could not be stored.
        val retained = EditAttachments.edit(
            photos,
            videos,
            { fragment.storePhoto(it) },
            { video ->
                when (val stored = fragment.storeVideo(resolver, video)) {
                    is StoredVideo.Stored -> stored.file
                    else -> null
                }
            },
            { cid -> fragment.bwModel.db.postFileDao().isReferenced(cid) },
            { orphaned -> remover.forget(orphaned) },
            { video -> video.ownedFile?.delete() },
        ) { files ->
            PostEditor(bw.iroh, fragment.bwModel.db, bw.identity.signer(), remover)
                .edit(post, text, files)
        }
        notStored.element = retained.size
        // For example, if two of five attachments fail to store, notStored becomes 2 and run
        // returns false without publishing the manifest.
        if (notStored.element > 0) false
        else {
            // If there is no GossipService instance, the safe call skips publishing and run still
            // returns true.
            GossipService.getInstance()?.publishManifest()
            true
        }
    } catch (e: Exception) {
        // Only the exception class goes to the error log; details go through Logs.d.
        Log.e("ContentFragment", "Failed to edit post ${post.id}: ${e.javaClass.simpleName}")
        // Logs.d is given the exception object itself, not just its class name.
        Logs.d("ContentFragment", "Failed to edit post ${post.id}", e)
        // An exception from storing, editing or publishing gives false, and notStored keeps
        // whatever value it held before.
        false
    }
}
