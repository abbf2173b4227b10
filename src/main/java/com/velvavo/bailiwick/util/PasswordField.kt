package com.velvavo.bailiwick.util

import android.text.Editable

/**
 * Copies the field's characters out and clears the field, so the text is not left behind in it.
 * Consumes the text.
 */
fun Editable.takePassword(): CharArray {
    // An empty field yields an empty array; the field is cleared either way.
    val chars = CharArray(length)
    getChars(0, length, chars, 0)
    clear()
    return chars
}
