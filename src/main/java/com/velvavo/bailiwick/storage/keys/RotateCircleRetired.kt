/*
 * Passes the retired blob hashes to the publisher's deleteOwn, adding no other logic.
 */
package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.workers.ContentPublisher

@Suppress("UNUSED")
suspend fun deleteRetired(publisher: ContentPublisher, retired: List<BlobHash>) {
    publisher.deleteOwn(retired)
}
