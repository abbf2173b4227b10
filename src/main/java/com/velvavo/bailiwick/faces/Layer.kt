package com.velvavo.bailiwick.faces

/**
 * One drawable piece — a path, a fill or stroke role, and how it is clipped.
 */
data class Layer(
    val d: String,
    val fill: Fill = Fill.NONE,
    val strokeFill: Fill = Fill.NONE,
    val strokeWidth: Float = 0f,
    /** Clip to the base head silhouette. */
    val tied: Boolean = false,
    /** Opacity of the layer; 1 is opaque. */
    val opacity: Float = 1f,
    /** Clip to the face outline by this margin; null for no face clip. */
    val dilate: Float? = null,
    /** Path data to clip this layer to; null for none. */
    val clipD: String? = null,
) {
    /**
     * Pre-parsed [PathOp]s for [d], parsed lazily once. Empty for the
     * [FACE_OUTLINE] placeholder.
     */
    val ops: List<PathOp> by lazy {
        // Lazy, so parsing happens once, on the first read of ops, not at construction. The
        // placeholder is not path data and is never parsed.
        if (d == FACE_OUTLINE) emptyList() else SvgPathData.parse(d)
    }

    /** Pre-parsed [PathOp]s for [clipD]; null when there is no clip. */
    val clipOps: List<PathOp>? by lazy { clipD?.let { SvgPathData.parse(it) } }

    companion object {
        /** Placeholder path data standing for the face outline. */
        const val FACE_OUTLINE = "@face"
    }
}
