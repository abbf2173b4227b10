package com.velvavo.bailiwick.faces

/**
 * A vector path operation, pure Kotlin with no Android dependency.
 *
 * Arc (SVG `A` command) commands are decomposed into [CubicTo] segments by
 * the SVG Path parser before they're represented here — there's no separate
 * Arc op.
 */
public sealed class PathOp {
    public data class MoveTo(val x: Float, val y: Float) : PathOp()
    public data class LineTo(val x: Float, val y: Float) : PathOp()
    /**
     * (x1, y1) is the single control point and (x, y) the end point, all absolute.
     */
    public data class QuadTo(
        val x1: Float, val y1: Float,
        val x: Float, val y: Float,
    ) : PathOp()
    /**
     * Two control points, then the end point, in the same order as the SVG C command.
     */
    public data class CubicTo(
        val x1: Float, val y1: Float,
        val x2: Float, val y2: Float,
        val x: Float, val y: Float,
    ) : PathOp()
    /**
     * Carries no coordinates. The parser moves the current point back to the start of the subpath.
     */
    public object Close : PathOp()
}
