package com.velvavo.bailiwick.services

import android.util.Log
import java.io.File

/**
 * Where transcoded files live, and how files no longer referenced are
 * cleaned out of that place.
 */
object TranscodeOutputs {

	private const val DIR = "transcode"
	private const val TAG = "TranscodeOutputs"

	fun dir(cacheDir: File) = File(cacheDir, DIR)

	/**
	 * Files directly under [dir] that are not in [owned].
	 *
	 * Compared in normalised absolute form, so different spellings of the
	 * same path match.
	 */
	fun stale(dir: File, owned: Set<File>): List<File> {
		val kept = owned.map { it.absoluteFile.normalize() }.toSet()
		// listFiles gives null for a missing or unreadable dir, and then nothing is stale.
		// Subdirectories are never listed.
		return dir.listFiles()?.filter { it.isFile && it.absoluteFile.normalize() !in kept }
			.orEmpty()
	}

	/**
	 * Deletes what [stale] names and returns how many were removed.
	 * Best-effort: a file that cannot be deleted is only logged.
	 */
	fun sweep(dir: File, owned: Set<File>): Int {
		var removed = 0
		for (file in stale(dir, owned)) {
			// Only files actually deleted are counted.
			if (file.delete()) removed++ else Log.w(TAG, "Could not delete stale transcode $file")
		}
		if (removed > 0) Log.i(TAG, "Deleted $removed stale transcoded videos")
		return removed
	}
}
