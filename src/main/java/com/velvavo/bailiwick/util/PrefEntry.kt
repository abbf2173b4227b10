package com.velvavo.bailiwick.util

import com.google.gson.annotations.SerializedName

/**
 * One preference, encoded as strings.
 *
 * [type] names the kind of value that [PrefsSnapshot] read, and [value] holds it as text:
 *
 *  - `b`  a boolean
 *  - `i`  an int
 *  - `l`  a long
 *  - `f`  a float
 *  - `s`  a string
 *  - `ss` a set of strings, as a JSON array
 */
data class PrefEntry(
    @SerializedName("k") val key: String,
    @SerializedName("t") val type: String,
    @SerializedName("v") val value: String
)
