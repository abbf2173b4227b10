package com.velvavo.bailiwick.faces

import com.velvavo.bailiwick.faces.Adjustment.*

/**
 * A face part (the head, the hair, each facial feature). Each offers its
 * variants, the vertical anchor on the canvas, whether it is mirrored for a
 * left and a right side, and which adjustments make sense for it.
 */
enum class Feature(
    val key: String,
    val label: String,
    /** Vertical anchor on the canvas, in viewBox units. */
    val anchorY: Float,
    /** Split into separate left/right paths. */
    val paired: Boolean,
    /** Whether the variant paths are drawn about the origin. */
    val authoredAtOrigin: Boolean,
    /** The adjustments that make sense for this feature. */
    val adjustments: List<Adjustment>,
    /** Whether the feature may be left out. */
    val optional: Boolean = false,
    private val fixedAnchorX: Float = 50f,
) {
    // Declaration order is the order of ALL. EYEBROWS and EYES are the only entries that override
    // the default anchor x of 50, both with 62.
    FACE("face", "Face", 56f, paired = false, authoredAtOrigin = false, listOf(WIDTH, SIZE)),
    HAIR("hair", "Hair", 50f, paired = false, authoredAtOrigin = false, listOf(SIZE, WIDTH, OFFSET_Y)),
    EYEBROWS("brows", "Brows", 39f, paired = true, authoredAtOrigin = true,
        listOf(SIZE, WIDTH, TILT, OFFSET_Y, SPACING), fixedAnchorX = 62f),
    EYES("eyes", "Eyes", 48f, paired = true, authoredAtOrigin = true,
        listOf(SIZE, WIDTH, TILT, OFFSET_Y, SPACING), fixedAnchorX = 62f),
    NOSE("nose", "Nose", 58f, paired = false, authoredAtOrigin = true, listOf(SIZE, WIDTH, OFFSET_Y)),
    MOUTH("mouth", "Mouth", 72f, paired = false, authoredAtOrigin = true,
        listOf(SIZE, WIDTH, TILT, OFFSET_Y)),
    EARS("ears", "Ears", 56f, paired = true, authoredAtOrigin = true,
        listOf(SIZE, TILT, OFFSET_Y)),
    FACIAL_HAIR("facialHair", "Facial hair", 76f, paired = false, authoredAtOrigin = false,
        listOf(SIZE, WIDTH, OFFSET_Y), optional = true),
    GLASSES("glasses", "Glasses", 48f, paired = false, authoredAtOrigin = true,
        listOf(SIZE, WIDTH, OFFSET_Y), optional = true);

    // This is a getter, so FaceParts is asked again on every read. Hold the list in a local when
    // reading it in a loop.
    val variants: List<Variant> get() = FaceParts.variantsFor(this)

    /** Ears follow the chosen face's ear position; the rest use a fixed anchor. */
    fun anchorX(face: Variant): Float =
        if (this == EARS) face.earX + 50f else fixedAnchorX

    // An unknown id falls back to the first variant. If there are no variants at all, first()
    // throws.
    fun find(id: String): Variant = variants.firstOrNull { it.id == id } ?: variants.first()

    companion object {
        val ALL = entries.toList()
        // Returns null for an unknown key. If keys repeated, the earliest entry would win.
        fun byKey(key: String) = ALL.firstOrNull { it.key == key }
    }
}
