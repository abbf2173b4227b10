package com.velvavo.bailiwick.util

/**
 * A poster frame as JPEG bytes, its size, and an optional blur-hash placeholder.
 */
class VideoThumbnail(
    val jpeg: ByteArray,
    val width: Int,
    val height: Int,
    val blurHash: String?,
)
