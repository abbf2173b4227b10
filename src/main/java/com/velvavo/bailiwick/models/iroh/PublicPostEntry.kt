/*
 * A manifest post entry; a null id or hash makes signingBytes() return null.
 */
package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.BlobHash

data class PublicPostEntry(val postId: String?, val hash: BlobHash?, val timestamp: Long)
