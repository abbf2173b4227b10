package com.velvavo.bailiwick.faces

import kotlin.math.cos
import kotlin.math.sin

/**
 * 2D affine transform in SVG matrix form:
 *
 *     x' = a·x + c·y + e
 *     y' = b·x + d·y + f
 *
 * Matches SVG's `matrix(a b c d e f)` attribute order.
 *
 * Pure Kotlin math, no platform imports.
 */
data class Affine(
    val a: Float = 1f,
    val b: Float = 0f,
    val c: Float = 0f,
    val d: Float = 1f,
    val e: Float = 0f,
    val f: Float = 0f,
) {
    /**
     * Composition order: (this * o).apply(p) equals this.apply(o.apply(p)), so in a chain the
     * rightmost factor acts first.
     */
    operator fun times(o: Affine): Affine = Affine(
        a = a * o.a + c * o.b,
        b = b * o.a + d * o.b,
        c = a * o.c + c * o.d,
        d = b * o.c + d * o.d,
        e = a * o.e + c * o.f + e,
        f = b * o.e + d * o.f + f,
    )

    fun apply(x: Float, y: Float): Pair<Float, Float> =
        (a * x + c * y + e) to (b * x + d * y + f)

    fun inverse(): Affine {
        val det = a * d - b * c
        // Only an exactly zero determinant is rejected; nearly singular matrices still invert to
        // very large values.
        if (det == 0f) throw IllegalArgumentException("Singular transform")
        val na = d / det
        val nb = -b / det
        val nc = -c / det
        val nd = a / det
        // Inverse translation is the inverted linear part applied to (e, f), negated, so inverse()
        // * this gives the identity.
        val ne = -(na * e + nc * f)
        val nf = -(nb * e + nd * f)
        return Affine(na, nb, nc, nd, ne, nf)
    }

    /**
     * Apply this transform to every coordinate in a path. Bézier handles are
     * also transformed (this is mathematically correct for affine maps —
     * affine transforms commute with Bézier subdivision).
     */
    fun applyTo(ops: List<PathOp>): List<PathOp> = ops.map { op ->
        when (op) {
            is PathOp.MoveTo -> { val (x, y) = apply(op.x, op.y); PathOp.MoveTo(x, y) }
            is PathOp.LineTo -> { val (x, y) = apply(op.x, op.y); PathOp.LineTo(x, y) }
            is PathOp.QuadTo -> {
                val (cx0, cy0) = apply(op.x1, op.y1)
                val (x, y) = apply(op.x, op.y)
                PathOp.QuadTo(cx0, cy0, x, y)
            }
            is PathOp.CubicTo -> {
                val (cx0, cy0) = apply(op.x1, op.y1)
                val (cx1, cy1) = apply(op.x2, op.y2)
                val (x, y) = apply(op.x, op.y)
                PathOp.CubicTo(cx0, cy0, cx1, cy1, x, y)
            }
            // Close has no coordinates, so the same instance passes through.
            PathOp.Close -> PathOp.Close
        }
    }

    /** SVG `matrix(a b c d e f)` form. Round to 4 decimals to keep output small. */
    fun toSvg(): String {
        return "matrix(${fmt(a)} ${fmt(b)} ${fmt(c)} ${fmt(d)} ${fmt(e)} ${fmt(f)})"
    }

    private fun fmt(v: Float): String {
        // Keeps 4 decimals, e.g. 0.123456 becomes 0.1235 and 2.00001 becomes 2.0, which prints as
        // "2".
        val r = Math.round(v * 10000f) / 10000f
        // Drop trailing .0 for cleaner output.
        return if (r == r.toLong().toFloat()) r.toLong().toString() else r.toString()
    }

    /** Convert to android.graphics.Matrix's 9-element array (M0..M8). */
    fun toMatrixValues(): FloatArray = floatArrayOf(a, c, e, b, d, f, 0f, 0f, 1f)

    companion object {
        val IDENTITY = Affine()

        fun translate(tx: Float, ty: Float): Affine = Affine(1f, 0f, 0f, 1f, tx, ty)

        fun scale(sx: Float, sy: Float = sx): Affine = Affine(sx, 0f, 0f, sy, 0f, 0f)

        /** Rotation in degrees, counter-clockwise in math-y coords. */
        fun rotate(deg: Float): Affine {
            val r = deg.deg2rad()
            val ca = cos(r); val sa = sin(r)
            // With y pointing down, as in SVG and Android, positive degrees turn clockwise on
            // screen.
            return Affine(ca, sa, -sa, ca, 0f, 0f)
        }

        /** Mirror across the vertical line x = [axisX]. */
        fun mirrorX(axisX: Float): Affine =
            translate(axisX, 0f) * scale(-1f, 1f) * translate(-axisX, 0f)

        /**
         * Rotate + scale about the point [px,py].
         * Composed as: translate(px,py) · rotate(rotateDeg) · scale(sx, sy) · translate(-px,-py).
         */
        fun about(px: Float, py: Float, rotateDeg: Float, sx: Float, sy: Float): Affine =
            translate(px, py) * rotate(rotateDeg) * scale(sx, sy) * translate(-px, -py)
    }
}
