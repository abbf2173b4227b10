/*
 * Gives each tunable FeatureChoice property a range and default, and maps every constant to that
 * property for reading through of and writing through set.
 */
package com.velvavo.bailiwick.faces

enum class Adjustment(val min: Float, val max: Float, val default: Float) {
    SIZE(0.7f, 1.3f, 1f),
    WIDTH(0.7f, 1.3f, 1f),
    TILT(-20f, 20f, 0f),
    OFFSET_Y(-8f, 8f, 0f),
    SPACING(-5f, 5f, 0f);

    fun of(c: FeatureChoice): Float = when (this) {
        SIZE -> c.size; WIDTH -> c.width; TILT -> c.tilt; OFFSET_Y -> c.offsetY; SPACING -> c.spacing
    }
    /**
     * Returns a copy with only the mapped field replaced; v is stored as given, without coercion
     * to min or max.
     */
    fun set(c: FeatureChoice, v: Float): FeatureChoice = when (this) {
        SIZE -> c.copy(size = v); WIDTH -> c.copy(width = v); TILT -> c.copy(tilt = v)
        OFFSET_Y -> c.copy(offsetY = v); SPACING -> c.copy(spacing = v)
    }
}
