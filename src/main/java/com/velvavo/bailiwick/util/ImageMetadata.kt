package com.velvavo.bailiwick.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import kotlin.math.max

/**
 * What we know about a picture: its size, and a BlurHash of what it looks like.
 */
data class ImageMetadata(val width: Int, val height: Int, val blurHash: String?) {
    companion object {
        private const val TAG = "ImageMetadata"

        // The picture is sampled down until its longer side is below twice this before hashing.
        private const val BLUR_SAMPLE_SIDE = 32

        fun read(data: ByteArray): ImageMetadata? {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // Bounds-only decode allocates no pixels; on unreadable data outWidth and outHeight
            // stay -1, so the check below returns null.
            BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
            val width = bounds.outWidth
            val height = bounds.outHeight
            if (width <= 0 || height <= 0) return null
            return ImageMetadata(width, height, blurHash(data, width, height))
        }

        private fun blurHash(data: ByteArray, width: Int, height: Int): String? {
            var sample = 1
            // Doubles sample while the long side stays at 32 or more after one more halving;
            // 1000x600 gives 16, decoding to about 63x38.
            while (max(width, height) / (sample * 2) >= BLUR_SAMPLE_SIDE) sample *= 2

            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            val small = BitmapFactory.decodeByteArray(data, 0, data.size, options)
            if (small == null) {
                // An image that cannot be decoded simply gets no blurHash.
                Log.w(TAG, "Could not decode a $width x $height image for its blurHash")
                return null
            }
            try {
                val pixels = IntArray(small.width * small.height)
                small.getPixels(pixels, 0, small.width, 0, 0, small.width, small.height)

                // Give the dominant axis more components.
                val (x, y) = if (width >= height) 4 to 3 else 3 to 4
                return BlurHash.encode(pixels, small.width, small.height, x, y)
            } finally {
                // Recycling in finally frees the pixel buffer even when encoding throws.
                small.recycle()
            }
        }
    }
}
