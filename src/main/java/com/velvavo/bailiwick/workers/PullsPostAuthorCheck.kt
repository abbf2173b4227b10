/*
 * Predicate that is true when followDao reports the author as pulled; the database is queried on
 * every call.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.storage.NodeId

private class PullsPostAuthorCheck(
    private val downloader: ContentDownloader
) : (NodeId) -> Boolean {
    override fun invoke(authorId: NodeId): Boolean =
        downloader.db.followDao().isPulled(authorId)
}
