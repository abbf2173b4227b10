package com.velvavo.bailiwick.storage

import android.util.Log
import com.velvavo.bailiwick.util.Logs
import java.io.File
import java.io.IOException

/**
 * Persists blob data to local storage, one file per [BlobHash] in [cacheDir].
 */
class BlobCache(val cacheDir: File) {

  companion object {
    private const val TAG = "BlobCache"
  }

  /** Store blob bytes, keyed by the blob's hash. */
  fun store(hash: BlobHash, data: ByteArray): Boolean {
    return try {
      // The hash's hex value is the file name, and writeBytes replaces any blob already stored
      // under it.
      File(cacheDir, hash.value).writeBytes(data)
      Logs.d(TAG, "Stored blob $hash (${data.size} bytes)")
      true
    } catch (e: IOException) {
      // Log.e gets only the exception type; the full exception goes only through Logs.d.
      Log.e(TAG, "Failed to write blob $hash to cache: ${e.javaClass.simpleName}")
      Logs.d(TAG, "Failed to write blob $hash to cache", e)
      false
    }
  }

  /**
   * Adopt an already-written file into the cache under [hash], moving it
   * (or copying and deleting it when a rename isn't possible).
   */
  fun adopt(hash: BlobHash, file: File): Boolean {
    val target = File(cacheDir, hash.value)
    return try {
      // A failed rename (for example across filesystems) falls back to copying and then deleting
      // the source. The result of the delete is ignored, so a leftover source still counts as
      // success.
      if (!file.renameTo(target)) {
        file.copyTo(target, overwrite = true)
        file.delete()
      }
      Logs.d(TAG, "Stored blob $hash (${target.length()} bytes)")
      true
    } catch (e: IOException) {
      Log.e(TAG, "Failed to move blob $hash into cache: ${e.javaClass.simpleName}")
      Logs.d(TAG, "Failed to move blob $hash into cache", e)
      false
    }
  }

  /** Retrieve a cached blob by its hash, or null if absent or unreadable. */
  fun get(hash: BlobHash): ByteArray? {
    val file = File(cacheDir, hash.value)
    // A missing file returns null without raising an exception.
    if (!file.exists()) return null
    return try {
      file.readBytes()
    } catch (e: IOException) {
      Log.e(TAG, "Failed to read blob $hash from cache: ${e.javaClass.simpleName}")
      Logs.d(TAG, "Failed to read blob $hash from cache", e)
      null
    }
  }

  /** Copy a cached blob to [target]. Returns true if the blob existed and was copied. */
  fun copyTo(hash: BlobHash, target: File): Boolean {
    val file = File(cacheDir, hash.value)
    if (!file.exists()) return false
    return try {
      file.copyTo(target, overwrite = true)
      true
    } catch (e: IOException) {
      Log.e(TAG, "Failed to copy blob $hash from cache to $target: ${e.javaClass.simpleName}")
      Logs.d(TAG, "Failed to copy blob $hash from cache to $target", e)
      false
    }
  }

  /** Check whether a non-empty blob is cached. */
  fun exists(hash: BlobHash): Boolean {
    val file = File(cacheDir, hash.value)
    // A zero-length file counts as absent here, even though get still returns an empty array for
    // it.
    return file.exists() && file.length() > 0
  }

  /** Delete a cached blob. Returns true if the file was removed or didn't exist. */
  fun delete(hash: BlobHash): Boolean {
    val file = File(cacheDir, hash.value)
    if (!file.exists()) {
      return true
    }
    return try {
      // Returns false when the file stays in place without throwing.
      file.delete()
    } catch (e: Exception) {
      Log.e(
        TAG,
        "Failed to delete blob $hash from cache: ${e.javaClass.simpleName}"
      )
      Logs.d(TAG, "Failed to delete blob $hash from cache", e)
      false
    }
  }

}
