/*
 * Links a reaction's blob hash to its post's hash, with a timestamp.
 */
package com.velvavo.bailiwick.models.iroh

import com.velvavo.bailiwick.storage.BlobHash

data class ReactionEntry(val hash: BlobHash, val postHash: BlobHash, val timestamp: Long)
