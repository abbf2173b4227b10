/*
 * Inserts each held PostFile through the downloader's postFileDao, one insert per entry in list
 * order; an empty list inserts nothing.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.PostFile

private class StoreHeldFiles(
    private val held: List<PostFile>,
    private val downloader: ContentDownloader
) : () -> Unit {
    override fun invoke() {
        for (pf in held) {
            downloader.db.postFileDao().insert(pf)
        }
    }
}
