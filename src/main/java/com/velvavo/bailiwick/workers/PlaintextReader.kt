/*
 * Ranged reader over the fixed plainHash blob; each call forwards offset and size to the
 * publisher's iroh readBlob and returns its nullable bytes.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.storage.BlobHash

internal class PlaintextReader(
    private val publisher: ContentPublisher,
    private val plainHash: BlobHash
) : suspend (Long, Int) -> ByteArray? {
    override suspend fun invoke(offset: Long, size: Int): ByteArray? =
        publisher.iroh.readBlob(plainHash, offset, size)
}
