/*
 * Encodes pixels by converting them to linear RGB and projecting them onto componentsX*componentsY
 * cosine basis functions. The result is written as base-83 digits in a fixed order: size flag,
 * quantised maximum AC magnitude, DC colour, then one AC triple per component. decode parses the
 * same layout, rebuilds a linear colour per component and sums the basis for each output pixel.
 * Both directions share the digit alphabet, the sRGB conversions and the quantisation constants,
 * so these must stay in step.
 */
package com.velvavo.bailiwick.util

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sign

/**
 * BlurHash: encode/decode a tiny colour approximation of an image into
 * a short string (e.g. 28 chars for 4x3 components) that can be expanded back to a few-pixel blurry
 * preview the same aspect ratio as the original.
 *
 * No alpha channel (always 255). Only 1..9 components per axis.
 */
object BlurHash {
    /**
     * Holds 83 symbols, and the index of each symbol is its digit value for both base83 and
     * decode83.
     */
    private const val CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#\$%*+,-.:;=?@[]^_{|}~"

    /** Encode ARGB [pixels] (row-major, [width]*[height]) into a BlurHash string. */
    fun encode(pixels: IntArray, width: Int, height: Int, componentsX: Int = 4, componentsY: Int = 3): String {
        require(componentsX in 1..9 && componentsY in 1..9) { "components must be 1..9" }
        // Any pixels past width*height are ignored.
        require(width > 0 && height > 0 && pixels.size >= width * height) { "need $width x $height pixels" }

        // Work in linear RGB.
        val linear = Array(3) { FloatArray(width * height) }
        for (i in 0 until width * height) {
            val p = pixels[i]
            // Bits 24 to 31 (alpha) are dropped.
            linear[0][i] = srgbToLinear((p shr 16) and 0xff)
            linear[1][i] = srgbToLinear((p shr 8) and 0xff)
            linear[2][i] = srgbToLinear(p and 0xff)
        }

        // DCT basis factors.
        val factors = Array(componentsX * componentsY) { DoubleArray(0) }
        for (idx in factors.indices) {
            // Components are row-major: with componentsX=4, idx=5 gives cx=1 and cy=1.
            val cx = idx % componentsX
            val cy = idx / componentsX
            val norm = if (cx == 0 && cy == 0) 1.0 else 2.0
            val fac = DoubleArray(3)
            for (y in 0 until height) {
                val basisY = cos(PI * cy * y / height)
                for (x in 0 until width) {
                    val basis = cos(PI * cx * x / width) * basisY
                    val pi = x + y * width
                    for (c in 0 until 3) fac[c] += basis * linear[c][pi]
                }
            }
            // Turns the sum into an average, so the DC term is the mean linear colour.
            val scale = norm / (width * height)
            for (c in 0 until 3) fac[c] *= scale
            factors[idx] = fac
        }

        val sb = StringBuilder()
        // Size flag.
        sb.append(base83((componentsX - 1) + (componentsY - 1) * 9, 1))

        val acs = factors.drop(1)
        // A single component has no AC terms, so the digit is 0 and maxValue is never used.
        val maxValue: Double = if (acs.isEmpty()) {
            sb.append(base83(0, 1))
            1.0
        } else {
            val actualMax = acs.maxOf { it.maxOf { v -> abs(v) } }
            // If actualMax is 0.3, then 49.3 becomes 49, and maxValue is 50/166 ≈ 0.301, slightly
            // above the true maximum.
            val quant = (actualMax * 166 - 0.5).toInt().coerceIn(0, 82)
            sb.append(base83(quant, 1))
            (quant + 1) / 166.0
        }

        // DC component (average colour).
        val dc = factors[0]
        // The packed 24-bit RGB value fits four digits because 83^4 > 2^24.
        val dcVal = (linearToSrgb(dc[0]) shl 16) + (linearToSrgb(dc[1]) shl 8) + linearToSrgb(dc[2])
        sb.append(base83(dcVal, 4))

        for (ac in acs) {
            val r = quantize(maxValue, ac[0])
            val g = quantize(maxValue, ac[1])
            val b = quantize(maxValue, ac[2])
            // Packs three 0..18 values in base 19: the maximum is 6858, which is below 83^2 =
            // 6889.
            sb.append(base83(r * 19 * 19 + g * 19 + b, 2))
        }
        return sb.toString()
    }

    /**
     * The square root spreads small values over more levels. For example, v=maxValue gives 18, v=0
     * gives 9, and v=-maxValue gives 0.
     */
    private fun quantize(maxValue: Double, v: Double): Int =
        (signPow(v / maxValue, 0.5) * 9 + 9.5).toInt().coerceIn(0, 18)

    /**
     * Decode [hash] into a [width]x[height] ARGB int array, or null if the hash is malformed.
     */
    fun decode(hash: String, width: Int, height: Int): IntArray? {
        require(width > 0 && height > 0) { "need a positive size" }
        // Six characters is the 1x1 layout: flag, max digit and four DC digits.
        if (hash.length < 6) return null
        val sizeFlag = decode83(hash, 0, 1) ?: return null
        val componentsX = sizeFlag % 9 + 1
        val componentsY = sizeFlag / 9 + 1
        // A 4x3 hash must be 28 characters long, which also keeps every later index in range.
        if (hash.length != 4 + 2 * componentsX * componentsY) return null

        val quantMax = (decode83(hash, 1, 2) ?: return null)
        val maxValue = (quantMax + 1) / 166.0

        val colors = Array(componentsX * componentsY) { idx ->
            if (idx == 0) {
                val v = decode83(hash, 2, 6) ?: return null
                val rgb = DoubleArray(3)
                rgb[0] = srgbToLinear((v shr 16) and 0xff).toDouble()
                rgb[1] = srgbToLinear((v shr 8) and 0xff).toDouble()
                rgb[2] = srgbToLinear(v and 0xff).toDouble()
                rgb
            } else {
                val v = decode83(hash, 4 + idx * 2, 6 + idx * 2) ?: return null
                // Unpacks the base-19 triple, so 6858 gives r=g=b=18.
                val r = v / (19 * 19)
                val g = v / 19 % 19
                val b = v % 19
                val rgb = DoubleArray(3)
                // Inverts quantize: squaring undoes the root, so 18 maps to maxValue and 9 maps to
                // 0.
                rgb[0] = signPow((r - 9) / 9.0, 2.0) * maxValue
                rgb[1] = signPow((g - 9) / 9.0, 2.0) * maxValue
                rgb[2] = signPow((b - 9) / 9.0, 2.0) * maxValue
                rgb
            }
        }

        val out = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                val rgb = DoubleArray(3)
                for (j in 0 until componentsY) {
                    // Uses the same basis as encode, and the scale factors are already included in
                    // the colours.
                    val basisY = cos(PI * y * j / height)
                    for (i in 0 until componentsX) {
                        val basis = cos(PI * x * i / width) * basisY
                        val color = colors[j * componentsX + i]
                        for (c in 0 until 3) rgb[c] += color[c] * basis
                    }
                }
                val r = linearToSrgb(rgb[0])
                val g = linearToSrgb(rgb[1])
                val b = linearToSrgb(rgb[2])
                out[x + y * width] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        return out
    }

    /**
     * Reads digits most significant first, and any character outside the alphabet yields null.
     */
    private fun decode83(hash: String, start: Int, end: Int): Int? {
        var value = 0
        for (i in start until end) {
            val digit = CHARS.indexOf(hash[i])
            if (digit < 0) return null
            value = value * 83 + digit
        }
        return value
    }

    private fun base83(value: Int, length: Int): String {
        val sb = CharArray(length)
        var v = value
        for (i in length - 1 downTo 0) {
            sb[i] = CHARS[v % 83]
            v /= 83
        }
        return String(sb)
    }

    private fun srgbToLinear(value: Int): Float {
        val v = value / 255f
        return if (v <= 0.04045f) v / 12.92f else ((v + 0.055f) / 1.055f).toDouble().pow(2.4).toFloat()
    }

    private fun linearToSrgb(value: Double): Int {
        // Clamping keeps the result within 0..255.
        val v = max(0.0, min(1.0, value))
        return (if (v <= 0.0031308) v * 12.92 else 1.055 * v.pow(1 / 2.4) - 0.055)
            .times(255)
            .plus(0.5)
            .toInt()
    }

    /**
     * Applies the power to the magnitude and keeps the sign, so negative coefficients survive the
     * root and the square.
     */
    private fun signPow(value: Double, exp: Double): Double = sign(value) * abs(value).pow(exp)
}
