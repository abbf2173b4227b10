package com.velvavo.bailiwick.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * Prepares a picked photo for posting: scaled down to [MAX_SIDE] at most and JPEG-compressed.
 */
class PhotoPicker {
    fun compressBitmap(bitmap: Bitmap): ByteArray {
        val scale = minOf(1f, MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height))
        val scaled = if (scale < 1f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        } else bitmap
        return ByteArrayOutputStream().also { scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }.toByteArray()
    }

    private companion object {
        const val MAX_SIDE = 2048
        const val QUALITY = 85
    }
}
