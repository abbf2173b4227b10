package com.velvavo.bailiwick.models

/**
 * An unsent post: its text, tags, photos and videos. Photos and videos are typed
 * by the caller.
 */
data class ComposerDraft<P, V>(
    val text: String,
    val tags: String,
    val photos: List<P>,
    val videos: List<V>
) {
    companion object {
        /**
         * Nothing here fixes P and V, so the caller must give or infer them.
         */
        fun <P, V> empty() = ComposerDraft<P, V>("", "", emptyList(), emptyList())
    }
}
