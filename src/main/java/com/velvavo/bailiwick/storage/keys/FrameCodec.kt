package com.velvavo.bailiwick.storage.keys

/**
 * Length-prefixed framing.
 *
 * Layout: `[length: UInt32 BE] [body.length bytes]`. Multiple frames can be
 * concatenated on a single stream; a reader pulls the 4-byte length first,
 * then exactly `length` body bytes — no greedy reads possible because the
 * delimiter is the prefix.
 *
 * Bodies are capped at 64 KiB.
 */
object FrameCodec {
    fun encode(bytes: ByteArray): ByteArray {
        require(bytes.size <= KeysProtocolSpec.MAX_FRAME) { "frame too large: ${bytes.size}" }
        val len = bytes.size
        // Big-endian prefix, so a 300-byte body gets header 00 00 01 2C.
        return byteArrayOf(
            (len ushr 24).toByte(),
            (len ushr 16).toByte(),
            (len ushr 8).toByte(),
            len.toByte()
        ) + bytes
    }

    /** Returns body length. caller still has to read body bytes from the stream. */
    fun decodeLength(header: ByteArray): Int {
        require(header.size == 4) { "frame header must be 4 bytes" }
        // Masking with 0xFF stops sign extension; byte 0x80 would otherwise become -128 and
        // corrupt the length.
        val len = ((header[0].toInt() and 0xFF) shl 24) or
            ((header[1].toInt() and 0xFF) shl 16) or
            ((header[2].toInt() and 0xFF) shl 8) or
            (header[3].toInt() and 0xFF)
        // Checked before the caller reads the body, so a read is bounded to 64 KiB.
        require(len in 0..KeysProtocolSpec.MAX_FRAME) { "frame length out of range: $len" }
        return len
    }
}
