package com.velvavo.bailiwick.storage.keys

/** [CircleKeyEntry] — maps a circle identifier to its key. */
data class CircleKeyEntry(
    val circleId: String,
    val key: String,
)
