/*
 * Decides whether to warn about disk space by comparing the free and total space on the volume
 * holding the app's files directory against the configured storage limit and the evictor's current
 * usage.
 */
package com.velvavo.bailiwick.fragments

import android.content.Context

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.workers.StorageEvictor
import com.velvavo.bailiwick.workers.StoragePolicy

internal suspend fun diskWarningCheck(context: Context): Boolean {
    val settings = Settings.of(context)
    val usage = StorageEvictor.of(Bailiwick.instance, settings).usageBytes()
    val dir = context.filesDir
    // Arguments: device free bytes, device total bytes, storage limit, current usage
    return StoragePolicy.diskWarning(
        dir.usableSpace,
        dir.totalSpace,
        settings.storageLimit.bytes,
        usage
    )
}
