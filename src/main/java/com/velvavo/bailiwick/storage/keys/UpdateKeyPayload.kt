package com.velvavo.bailiwick.storage.keys

/** Payload of an update_key message. */
data class UpdateKeyPayload(
    val circleId: String,
    val key: String,
    val reason: String
)
