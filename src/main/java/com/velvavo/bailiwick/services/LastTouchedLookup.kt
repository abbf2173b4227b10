package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.models.iroh.PostEntry
import com.velvavo.bailiwick.storage.BlobHash

/** When the blob of a post was last touched; the post's hash must be in the map. */
internal class LastTouchedLookup(private val lastTouched: HashMap<BlobHash, Long>) : (PostEntry) -> Long {
    /**
     * getValue throws NoSuchElementException when the hash is absent, rather than returning a
     * default.
     */
    override fun invoke(it: PostEntry): Long =
        lastTouched.getValue(it.hash)
}
