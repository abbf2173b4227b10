package com.velvavo.bailiwick.util

import android.graphics.Bitmap
import kotlin.math.max

/**
 * BlurHash → Bitmap bridge. [BlurHash.decode] produces a raw ARGB int array at a requested
 * size; this turns it into a [Bitmap] and picks a sensible render size that preserves the
 * image's aspect ratio.
 */
object BlurHashBitmap {
    /** Long-edge target pixels — small, since we preserve aspect ratio and it's blurred anyway. */
    private const val SIDE = 32

    /**
     * Decode [hash] into a bitmap whose dimensions match [width]x[height]'s aspect ratio
     * (capped at [SIDE] on the long edge). With no usable dimensions, falls back to a
     * 32x18 placeholder. Returns null only if the hash itself is malformed.
     */
    fun of(hash: String, width: Int?, height: Int?): Bitmap? {
        val (bw, bh) = size(width, height)
        val pixels = BlurHash.decode(hash, bw, bh) ?: return null
        // decode returns exactly bw*bh pixels, matching what createBitmap reads.
        return Bitmap.createBitmap(pixels, bw, bh, Bitmap.Config.ARGB_8888)
    }

    /** Target decode size preserving aspect ratio from natural [width]x[height]. */
    fun size(width: Int?, height: Int?): Pair<Int, Int> {
        // A missing or non-positive dimension falls back to 32x18, roughly 16:9.
        if (width == null || height == null || width <= 0 || height <= 0) return SIDE to 18
        return if (width >= height) {
            // E.g. 4000x3000 gives 32x24; max(1, …) stops a thin image like 10000x100 from
            // rounding to height 0.
            SIDE to max(1, Math.round(SIDE * height.toDouble() / width).toInt())
        } else {
            max(1, Math.round(SIDE * width.toDouble() / height).toInt()) to SIDE
        }
    }
}
