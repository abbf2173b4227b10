/*
 * Lists the colour roles a Layer names for its fill and stroke; NONE is the default for both.
 */
package com.velvavo.bailiwick.faces

enum class Fill {
    SKIN, SKIN_SHADOW, SKIN_LIGHT,
    HAIR, HAIR_SHADOW, HAIR_LIGHT,
    BROW, EYE_WHITE, IRIS, PUPIL, HIGHLIGHT,
    LINE, LIPS, LIP_LINE, MOUTH, TEETH, BLUSH,
    SHIRT, BACKGROUND, FRAME, LENS,
    NONE
}
