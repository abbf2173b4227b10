/*
 * Holds seven fixed colour lists: skin, hair, hair highlight, eyes, shirt, background and
 * accessory. Each entry is a fully opaque 0xAARRGGBB value. Hex literals above Int.MAX_VALUE are
 * Long in Kotlin, so toInt() keeps the same 32 bits as a negative Int.
 */
package com.velvavo.bailiwick.faces

object FacePalettes {
    val SKIN = intArrayOf(
        0xFFFFE4D1.toInt(), 0xFFF8D3B8.toInt(), 0xFFF1C4A0.toInt(), 0xFFE8B590.toInt(),
        0xFFD9A078.toInt(), 0xFFC68B5E.toInt(), 0xFFB07548.toInt(), 0xFF96603A.toInt(),
        0xFF7A4B2D.toInt(), 0xFF5E3822.toInt(), 0xFF452817.toInt(), 0xFF2F1B10.toInt(),
    )
    val HAIR = intArrayOf(
        0xFF1C1512.toInt(), 0xFF3A2A20.toInt(), 0xFF5A3E2B.toInt(), 0xFF8A5A3B.toInt(),
        0xFFB98A5C.toInt(), 0xFFE2C089.toInt(), 0xFFF4E3B0.toInt(), 0xFFB5452B.toInt(),
        0xFF9E9E9E.toInt(), 0xFFF2F2F2.toInt(), 0xFF7B4FB3.toInt(), 0xFF3F8FCB.toInt(),
        0xFFE2608A.toInt(), 0xFF3DAA7A.toInt(),
    )
    /**
     * HAIR_HIGHLIGHT has 12 entries against HAIR's 14, so an index that is valid in HAIR need not
     * be valid here.
     */
    val HAIR_HIGHLIGHT = intArrayOf(
        0xFFF4E3B0.toInt(), 0xFFE2C089.toInt(), 0xFFC98A4B.toInt(), 0xFFD9553A.toInt(),
        0xFF8A5A3B.toInt(), 0xFFBDBDBD.toInt(), 0xFFF2F2F2.toInt(), 0xFFEE7FAE.toInt(),
        0xFF5EA7E8.toInt(), 0xFFA07CD8.toInt(), 0xFF5FC79A.toInt(), 0xFF2C2C2C.toInt(),
    )
    val EYES = intArrayOf(
        0xFF3B2416.toInt(), 0xFF6B4A2B.toInt(), 0xFF8A7A3A.toInt(), 0xFF3F7A4F.toInt(),
        0xFF4C7FB3.toInt(), 0xFF7C8E9E.toInt(), 0xFF2C2C2C.toInt(),
    )
    val SHIRT = intArrayOf(
        0xFF4A6FA5.toInt(), 0xFF2E7D6B.toInt(), 0xFFC0504D.toInt(), 0xFF8E6BBF.toInt(),
        0xFFE0A030.toInt(), 0xFF3A3A3A.toInt(), 0xFFF2F2F2.toInt(), 0xFFD67BA3.toInt(),
    )
    val BACKGROUND = intArrayOf(
        0xFFE3F2FD.toInt(), 0xFFFFF3E0.toInt(), 0xFFE8F5E9.toInt(), 0xFFF3E5F5.toInt(),
        0xFFFFEBEE.toInt(), 0xFFE0F7FA.toInt(), 0xFFFFFDE7.toInt(), 0xFFECEFF1.toInt(),
    )
    val ACCESSORY = intArrayOf(
        0xFF2C2C2C.toInt(), 0xFF6D4C41.toInt(), 0xFF9C27B0.toInt(), 0xFF1E88E5.toInt(),
        0xFF00897B.toInt(), 0xFFE53935.toInt(), 0xFFF9A825.toInt(), 0xFFF5F5F5.toInt(),
    )
}
