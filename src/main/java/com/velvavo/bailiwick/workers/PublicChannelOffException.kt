package com.velvavo.bailiwick.workers

/**
 * Signals that a public response to the post identified by [postUid] cannot be
 * made because the public channel is off.
 */
class PublicChannelOffException(val postUid: String) : IllegalStateException(
    "The public channel is off: cannot respond publicly to post $postUid"
)
