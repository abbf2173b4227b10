package com.velvavo.bailiwick.util

import com.velvavo.bailiwick.storage.BlobCache
import com.velvavo.bailiwick.storage.BlobHash
import java.io.File

/**
 * Keeps the one temporary playback file under `cacheDir/video-playback`.
 *
 * Opening a new file clears the directory first; the copy is deleted when closed.
 */
class VideoPlaybackFile(private val dir: File) {

    var current: File? = null
        private set

    @Synchronized
    fun open(cache: BlobCache, hash: BlobHash): File? {
        // Closing deletes the previous copy, and clearing the directory also removes copies left
        // over from an earlier run that never closed.
        close()
        dir.listFiles()?.forEach(File::delete)
        if (!dir.isDirectory && !dir.mkdirs()) return null

        val file = File.createTempFile("play-", ".video", dir)
        if (!cache.copyTo(hash, file)) {
            file.delete()
            return null
        }
        current = file
        return file
    }

    @Synchronized
    fun close() {
        current?.delete()
        current = null
    }

    @Synchronized
    fun close(file: File) {
        file.delete()
        // Only forget current when it is this file, so closing an older file keeps the newer one.
        if (file == current) current = null
    }

    companion object {
        fun dirIn(cacheDir: File): File = File(cacheDir, "video-playback")
    }
}
