package com.velvavo.bailiwick.storage.iroh

import kotlinx.coroutines.CompletableDeferred

/** Suspends until the download callback reports whether the download succeeded. */
internal suspend fun awaitDownloadSuccess(downloadComplete: CompletableDeferred<Boolean>): Boolean =
    downloadComplete.await()
