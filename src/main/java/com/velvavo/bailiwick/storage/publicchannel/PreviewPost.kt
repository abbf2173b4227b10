/*
 * Holds one post's text, timestamp and attachment count, as listed in a profile preview.
 */
package com.velvavo.bailiwick.storage.publicchannel

data class PreviewPost(val text: String, val timestamp: Long, val attachments: Int)
