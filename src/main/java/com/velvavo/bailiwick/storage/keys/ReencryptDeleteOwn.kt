package com.velvavo.bailiwick.storage.keys

import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.workers.ContentPublisher

/**
 * Delete our own blobs under the [retired] hashes.
 */
internal suspend fun reencryptDeleteOwn(publisher: ContentPublisher, retired: List<BlobHash>) {
    // This does no work itself; ContentPublisher.deleteOwn performs all deletion.
    publisher.deleteOwn(retired)
}
