package com.velvavo.bailiwick.models

/**
 * What a video card draws before the video begins.
 */
object VideoPreview {

    /**
     * BLUR_HASH is in every list that sources returns; THUMBNAIL appears only when the video is
     * not kept back.
     */
    enum class Source {
        THUMBNAIL,
        BLUR_HASH,
    }

    /**
     * What to decode, in order. A kept-back video shows only its blur hash.
     */
    fun sources(keptBack: Boolean): List<Source> =
        if (keptBack) listOf(Source.BLUR_HASH) else listOf(Source.THUMBNAIL, Source.BLUR_HASH)
}
