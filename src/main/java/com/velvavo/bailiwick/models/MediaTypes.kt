package com.velvavo.bailiwick.models

/**
 * Picking and sniffing of media.
 *
 * A picked content Uri can declare any mime type, so the bytes are checked as well.
 */
object MediaTypes {

    /** What the photo picker is allowed to offer. */
    val PICKABLE = arrayOf("image/*", "video/*")

    /** Used when the platform could not tell us what a picked video is. */
    const val DEFAULT_VIDEO = "video/mp4"

    /**
     * Case-insensitive, so "VIDEO/MP4" counts; a null mime type gives false rather than throwing.
     */
    fun isVideo(mimeType: String?): Boolean = mimeType?.lowercase()?.startsWith("video/") == true

    fun isImage(mimeType: String?): Boolean = mimeType?.lowercase()?.startsWith("image/") == true

    /**
     * Sniffs the magic numbers rather than trusting a declared mime type.
     */
    fun looksLikeMedia(data: ByteArray): Boolean = isJpeg(data) || isPng(data) ||
            isGif(data) || isRiff(data) || isIsoMedia(data) || isEbml(data)

    /**
     * Input that is too short gives false rather than an index error. Bytes are passed as Ints so
     * 0xFF can be written; toByte wraps it to -1 to match signed data.
     */
    private fun startsWith(data: ByteArray, offset: Int, vararg bytes: Int): Boolean {
        if (data.size < offset + bytes.size) return false
        return bytes.indices.all { data[offset + it] == bytes[it].toByte() }
    }

    private fun isJpeg(d: ByteArray) = startsWith(d, 0, 0xFF, 0xD8, 0xFF)
    private fun isPng(d: ByteArray) = startsWith(d, 0, 0x89, 0x50, 0x4E, 0x47)
    private fun isGif(d: ByteArray) = startsWith(d, 0, 0x47, 0x49, 0x46)
    /**
     * Needs at least 12 bytes even though only the first four are compared.
     */
    private fun isRiff(d: ByteArray) = d.size >= 12 && startsWith(d, 0, 0x52, 0x49, 0x46, 0x46)

    /** mp4/mov: the four-cc "ftyp" sits at offset 4, after a box length. */
    private fun isIsoMedia(d: ByteArray) = startsWith(d, 4, 0x66, 0x74, 0x79, 0x70)

    private fun isEbml(d: ByteArray) = startsWith(d, 0, 0x1A, 0x45, 0xDF, 0xA3)
}
