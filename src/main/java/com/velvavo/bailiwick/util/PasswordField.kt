package com.velvavo.bailiwick.util

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.widget.EditText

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

/** A field for a password, its characters hidden, with [hint]. */
fun passwordField(context: Context, hint: Int): EditText = EditText(context).apply {
    setHint(hint)
    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
}
