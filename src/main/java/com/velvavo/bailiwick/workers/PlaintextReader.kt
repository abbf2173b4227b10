package com.velvavo.bailiwick.workers

private class PlaintextReader(
    private val publisher: ContentPublisher,
    private val plainHash: String
) : suspend (Long, Int) -> ByteArray {
    /**
     * Reads size bytes from offset in the blob named plainHash.
     */
    override suspend fun invoke(offset: Long, size: Int): ByteArray =
        publisher.iroh.readBlob(plainHash, offset, size)
}
