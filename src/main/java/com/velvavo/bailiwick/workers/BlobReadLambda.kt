package com.velvavo.bailiwick.workers

private class BlobReadLambda(
    private val downloader: ContentDownloader,
    private val hash: String
    ) : suspend (Long, Int) -> ByteArray {
    /**
     * Reads size bytes starting at offset from the blob named by hash.
     */
    override suspend fun invoke(offset: Long, size: Int): ByteArray {
        return downloader.iroh.readBlob(hash, offset, size)
    }
}
