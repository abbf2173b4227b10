package com.velvavo.bailiwick.services

import android.util.Log
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.UUID

/**
 * Staging for videos composed into posts: copies live under `pending_video/` until no post holds them.
 */
object PendingSources {
    private const val TAG = "PendingSources"
    private const val DIR = "pending_video"
    private const val FILE_SCHEME = "file://"
    private const val PARTIAL = ".part"

    /** The age below which a copy no post holds is left alone by [sweep]. */
    const val SWEEP_GRACE_MS = 60 * 60 * 1000L

    fun dir(filesDir: File): File = File(filesDir, DIR)

    /** The source locator a staged video carries. */
    fun uriOf(copy: File): String = "$FILE_SCHEME${copy.absolutePath}"

    /** Resolves a source back to the copy it holds, or to null when it is no pending copy at all. */
    fun copyOf(source: String, dir: File): File? {
        if (!source.startsWith(FILE_SCHEME)) return null
        // normalize() folds `..`, so a path that only passes through dir does not resolve to it.
        val file = File(source.removePrefix(FILE_SCHEME)).absoluteFile.normalize()
        // Only direct children of dir count; files in subdirectories resolve to null.
        return file.takeIf { it.parentFile == dir.absoluteFile.normalize() }
    }

    /**
     * Copies the bytes in under a fresh name. They are written to a `.part` file and renamed only once
     * complete, so an interrupted copy never looks finished.
     */
    @Throws(IOException::class)
    fun copy(input: InputStream, dir: File): File {
        dir.mkdirs()
        // A random name keeps concurrent copies from overwriting each other.
        val name = "${UUID.randomUUID()}.video"
        val partial = File(dir, "$name$PARTIAL")
        try {
            // `use` closes both streams, even when the copy fails.
            input.use { stream -> partial.outputStream().use { stream.copyTo(it) } }
            val copy = File(dir, name)
            if (!partial.renameTo(copy)) throw IOException("could not rename $partial")
            return copy
        } catch (exception: Exception) {
            partial.delete()
            throw exception
        }
    }

    /** Deletes the pending copy a source resolves to, if any. */
    fun release(source: String, dir: File) {
        val copy = copyOf(source, dir) ?: return
        if (copy.exists() && !copy.delete()) Log.w(TAG, "Could not delete pending video $copy")
    }

    /**
     * Deletes every pending video that none of [kept] resolves to and that is at least [SWEEP_GRACE_MS] old.
     *
     * @return the number of copies deleted.
     */
    fun sweep(dir: File, kept: Collection<String>, now: Long = System.currentTimeMillis()): Int {
        val protected = kept.mapNotNull { copyOf(it, dir) }.toSet()
        // listFiles() returns null when dir is missing or unreadable; that counts as nothing to
        // delete.
        val staged = dir.listFiles() ?: return 0
        var deleted = 0
        for (file in staged) {
            if (!file.isFile) continue
            if (file.absoluteFile.normalize() in protected) continue
            // Also shields `.part` files still being written. E.g. a file modified 30 minutes ago
            // is kept; a future timestamp makes the difference negative and is kept too.
            if (now - file.lastModified() < SWEEP_GRACE_MS) continue
            if (file.delete()) deleted++ else Log.w(TAG, "Could not delete stale pending video $file")
        }
        if (deleted > 0) Log.i(TAG, "Deleted $deleted pending videos no post holds")
        return deleted
    }
}
