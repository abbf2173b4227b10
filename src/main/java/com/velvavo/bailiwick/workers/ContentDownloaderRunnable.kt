/*
 * Bundles runBody's seven arguments into a Runnable. run passes them on unchanged and in the same
 * order.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Post

internal class ContentDownloaderRunnable(
    private val firstList: List<*>,
    private val secondList: List<*>,
    private val downloader: ContentDownloader,
    private val post: Post,
    private val ckey: String,
    private val thirdList: List<*>,
    private val time: Long
) : Runnable {
    override fun run() {
        runBody(firstList, secondList, downloader, post, ckey, thirdList, time)
    }
}
