/*
 * Defers an identityDao insert of the given identity, returning the insert's Long result when
 * invoked.
 */
package com.velvavo.bailiwick.workers

import com.velvavo.bailiwick.models.db.Identity

internal class InsertCreatedIdentity(
    private val downloader: ContentDownloader,
    private val created: Identity,
) : () -> Long {
    override fun invoke(): Long = downloader.db.identityDao().insert(created)
}
