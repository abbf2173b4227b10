/*
 * Wraps one call to the downloader's adoptCopyRows as a no-argument function, capturing the
 * existing post, blob hash, times, text, signature and new files, so the call can run later.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Post
import com.velvavo.bailiwick.models.db.PostFile
import com.velvavo.bailiwick.storage.BlobHash

internal class AdoptCopyAdopted(
    private val downloader: ContentDownloader,
    private val existing: Post,
    private val hash: BlobHash,
    private val timestamp: Long,
    private val editedAt: Long?,
    private val text: String,
    private val signature: String,
    private val newFiles: List<PostFile>,
) : () -> Unit {
    override fun invoke() {
        downloader.adoptCopyRows(existing, hash, timestamp, editedAt, text, signature, newFiles)
    }
}
