package com.velvavo.bailiwick.storage.keys

/** Acknowledgement payload - [ackOf] identifies the acknowledged message. */
data class AckPayload(val ackOf: String)
