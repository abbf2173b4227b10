package com.velvavo.bailiwick.models

import com.velvavo.bailiwick.storage.BlobHash

/**
 * The photos one post will carry, kept unique by hash, with a count of photos
 * still being prepared.
 */
class ComposerPhotos<P>(private val hashOf: (P) -> BlobHash) {

    private val photos = mutableListOf<P>()
    private var preparing = 0

    val items: List<P> get() = photos.toList()
    val isEmpty: Boolean get() = photos.isEmpty()
    /**
     * Suspends while the photo prepares, then adds it. The preparing count is
     * restored even when [prepare] throws.
     */
    suspend fun pick(prepare: suspend () -> P): Boolean {
        // Counted before prepare suspends, so isPreparing is true while the photo is prepared.
        preparing++
        try { return add(prepare()) } finally { preparing-- }
    }

    /** False when the photo is here already: one by hash is one reference. */
    fun add(photo: P): Boolean {
        val hash = hashOf(photo)
        // Duplicates are found by hash, not by equality of P.
        if (photos.any { hashOf(it) == hash }) return false
        photos += photo
        return true
    }

    /** True for as long as a photo is still being prepared. */
    val isPreparing: Boolean get() = preparing > 0

    fun removeAt(index: Int): P = photos.removeAt(index)

    fun replaceWith(replacement: List<P>) {
        photos.clear()
        // Goes through add, so only the first of each hash in replacement is kept.
        for (photo in replacement) add(photo)
    }

    /** Photos that went out with the post go out of the composer with it. */
    fun removeAll(sent: List<P>) {
        // Matches by equality of P, not by hash.
        photos.removeAll(sent.toSet())
    }
}
