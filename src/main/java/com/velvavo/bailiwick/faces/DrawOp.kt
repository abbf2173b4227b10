package com.velvavo.bailiwick.faces

/**
 * Platform-neutral draw operation.
 *
 * [path] is the geometry of the shape in pre-transform units (face-space).
 * [transform] positions/scales/rotates that geometry into the final viewbox.
 * A null [fill] means "draw outline only with [stroke]"; null [stroke] means
 * "fill only". [clip] is an optional sub-path. Null means no clip.
 */
data class DrawOp(
    val path: List<PathOp>,
    val fill: Int?,
    val stroke: Int?,
    val strokeWidth: Float,
    val transform: Affine,
    val clip: List<PathOp>? = null,
)
