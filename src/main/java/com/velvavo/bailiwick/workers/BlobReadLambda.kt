/*
 * Ranged reader bound to one hash string; each call reads size bytes at offset from the
 * downloader's iroh store.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.storage.BlobHash

private class BlobReadLambda(
    private val downloader: ContentDownloader,
    private val hash: String
    ) : suspend (Long, Int) -> ByteArray? {
    override suspend fun invoke(offset: Long, size: Int): ByteArray? {
        // The string is wrapped in BlobHash on every call, and readBlob's nullable result passes
        // back unchanged.
        return downloader.iroh.readBlob(BlobHash(hash), offset, size)
    }
}
