/*
 * Resolves an identity's profile picture hash to a file under the cache directory's blobs folder
 * and decodes it into a Bitmap. loadAvatar stops with null before touching disk when the identity
 * has no hash. loadBlob does the file check and the decode, turning any exception into null.
 * loadAvatarOrDefault always yields a bitmap by substituting a generated face.
 */
package com.velvavo.bailiwick.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.storage.BlobHash
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.jvm.JvmStatic

/**
 * Loads a profile picture blob from cacheDir/blobs/<hash>. Returns null on any error
 * (missing file, decode failure). [loadAvatarOrDefault] renders a robot face as the fallback.
 */
object AvatarLoader {
    @JvmStatic
    fun loadAvatar(identity: Identity, cacheFilesDir: Path): Bitmap? {
        val hash = identity.profilePicHash ?: return null
        return loadBlob(hash, cacheFilesDir)
    }

    @JvmStatic
    fun loadAvatarOrDefault(identity: Identity, cacheFilesDir: Path): Bitmap {
        // Any null from loadAvatar falls through to the face, including a missing hash, a missing
        // file or undecodable bytes.
        return loadAvatar(identity, cacheFilesDir) ?: RobotFaces.forIdentity(identity)
    }

    @JvmStatic
    fun loadBlob(hash: BlobHash, cacheFilesDir: Path): Bitmap? {
        val file: File = Paths.get(cacheFilesDir.toString(), "blobs", hash.value).toFile()
        // Absent paths and directories return null before a stream is opened.
        if (!file.exists() || !file.isFile) return null
        return try {
            BufferedInputStream(FileInputStream(file)).use { input ->
                val bytes = input.readBytes()
                // decodeByteArray returns null for bytes it cannot decode, and that null is passed
                // through.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }
        } catch (e: Exception) {
            null
        }
    }
}
