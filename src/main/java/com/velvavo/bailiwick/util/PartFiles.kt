package com.velvavo.bailiwick.util

import android.util.Log
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Temporary files for streamed parts. The owner [release]s each file once it is done with it, and
 * [sweep] deletes the ones left behind by earlier processes.
 */
object PartFiles {
    private const val TAG = "PartFiles"

    /** Subdirectory of the root, which is java.io.tmpdir by default. */
    private const val DIR = "parts"
    private const val SUFFIX = ".part"

    /**
     * Every file allocated and not yet [release]d, by normalized absolute path.
     *
     * A [ConcurrentHashMap]-backed key set rather than a HashSet: [sweep] reads it while [release]
     * writes it, possibly on different threads.
     */
    private val open: MutableSet<File> = ConcurrentHashMap.newKeySet()

    /**
     * Throws if the java.io.tmpdir property is unset.
     */
    fun dir(root: File = File(System.getProperty("java.io.tmpdir")!!)): File = File(root, DIR)

    /**
     * Holds the lock across creating and tracking, so sweep's listing never sees a new file before
     * it is in open.
     */
    fun create(prefix: String, dir: File = dir()): File = synchronized(open) {
        dir.mkdirs()
        // Normalized absolute path, so [release] and [sweep] find it in [open].
        File.createTempFile(prefix, SUFFIX, dir).absoluteFile.normalize().also { open.add(it) }
    }

    /** Deletes the file and stops tracking it. */
    fun release(file: File) {
        // Delete before untracking, so a concurrent sweep never finds this file both on disk and
        // untracked.
        file.delete()
        open.remove(file.absoluteFile.normalize())
    }

    /** Deletes the untracked files in [dir] and returns how many were deleted. */
    fun sweep(dir: File = dir()): Int {
        // List and filter under the lock, so a file from create() is either tracked or not listed.
        // The deletions themselves happen outside the lock.
        val corpses = synchronized(open) {
            (dir.listFiles() ?: return 0).filter { it.isFile && it.absoluteFile.normalize() !in open }
        }
        var deleted = 0
        corpses.forEach {
            // Only successful deletions count towards the returned total.
            if (it.delete()) deleted++ else Log.w(TAG, "Could not delete stale temporary $it")
        }
        if (deleted > 0) Log.i(TAG, "Deleted $deleted stale temporaries")
        return deleted
    }
}
