package com.velvavo.bailiwick.faces

/**
 * Tiny color utilities. Doesn't depend on android.graphics.Color.
 */
object FaceColors {

    /** Multiply each channel by (1 - amount). amount in [0, 1]. */
    fun darken(argb: Int, amount: Float): Int =
        mix(argb, 0xFF000000.toInt(), amount)

    /** Mix toward white by [amount]. */
    fun lighten(argb: Int, amount: Float): Int =
        mix(argb, 0xFFFFFFFF.toInt(), amount)

    /** Replace alpha with [alpha] in [0, 1]. */
    fun withAlpha(argb: Int, alpha: Float): Int {
        // Truncates rather than rounds, e.g. 0.5 gives 127; out-of-range alpha is clamped.
        val a = (alpha * 255f).toInt().coerceIn(0, 255)
        return (argb and 0x00FFFFFF) or (a shl 24)
    }

    /** Linear interpolation of the RGB channels between [a] and [b] by fraction [t]; keeps the alpha of [a]. */
    fun mix(a: Int, b: Int, t: Float): Int {
        fun ch(shift: Int): Int {
            val ca = (a ushr shift) and 0xFF
            val cb = (b ushr shift) and 0xFF
            // Truncates toward zero, e.g. ca=200, cb=0, t=0.25 gives 150; a t outside [0, 1]
            // overshoots and is then clamped.
            return (ca + (cb - ca) * t).toInt().coerceIn(0, 255)
        }
        val r = ch(16); val g = ch(8); val b2 = ch(0)
        // The alpha of a is kept unchanged, so darken and lighten never alter transparency.
        return (a and 0xFF000000.toInt()) or (r shl 16) or (g shl 8) or b2
    }

    /** Convert ARGB int `0xAARRGGBB` to a CSS hex/rgba string for SVG output. */
    fun toCss(argb: Int): String {
        val a = (argb ushr 24) and 0xFF
        val rgb = String.format("#%06x", argb and 0x00FFFFFF)
        // Alpha becomes a fraction, e.g. 0x80 gives about 0.502.
        return if (a == 0xFF) rgb else {
            val r = (argb ushr 16) and 0xFF
            val g = (argb ushr 8) and 0xFF
            val b = argb and 0xFF
            "rgba($r,$g,$b,${a / 255f})"
        }
    }

    /** 0 (pure black) to 1 (pure white) — luminance from RGB. */
    fun luminance(argb: Int): Float {
        val r = (argb ushr 16) and 0xFF
        val g = (argb ushr 8) and 0xFF
        val b = argb and 0xFF
        // The weights sum to 1, so white gives 1; they are applied to the stored channel values
        // without linearizing.
        return r / 255f * 0.2126f + g / 255f * 0.7152f + b / 255f * 0.0722f
    }
}
