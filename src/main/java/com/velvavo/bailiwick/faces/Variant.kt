package com.velvavo.bailiwick.faces

/**
 * One choice for a cosmetic slot: back and front layers, an ear position and a rare flag.
 */
data class Variant(
    val id: String,
    val label: String,
    val lean: Lean = Lean.NEUTRAL,
    val back: List<Layer> = emptyList(),
    val layers: List<Layer> = emptyList(),
    val earX: Float = 0f,
    val rare: Boolean = false
) {
    /**
     * True for a "none" choice: a variant with no back and no front layers, so it draws nothing.
     */
    val isNone: Boolean get() = back.isEmpty() && layers.isEmpty()
}
