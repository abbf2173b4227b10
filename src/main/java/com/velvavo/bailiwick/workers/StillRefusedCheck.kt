package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.storage.NodeId

private class StillRefusedCheck(
    private val downloader: ContentDownloader
) : (NodeId) -> Boolean {
    /**
     * Returns the author's pulled flag as stored by followDao.
     */
    override fun invoke(authorId: NodeId): Boolean =
        downloader.db.followDao().isPulled(authorId)
}
