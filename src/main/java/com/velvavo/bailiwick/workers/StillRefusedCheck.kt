package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.storage.NodeId

private class StillRefusedCheck(
    private val downloader: ContentDownloader
) : (NodeId) -> Boolean {
    /**
     * True while the author is not pulled, as followDao stores it, so content on their posts is still refused.
     */
    override fun invoke(authorId: NodeId): Boolean =
        !downloader.db.followDao().isPulled(authorId)
}
