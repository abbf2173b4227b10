/*
 * Stores key records as encrypted JSON in bwcache/keystore.json and changes them under one lock.
 * update is the read-modify-write path: while holding keyFileLock it loads and decrypts the file,
 * passes the mutable list to a callback, and saves only when that callback returns true. Saving
 * encrypts the JSON, writes it to a temp file, and renames that over the real file.
 * deleteCircleKeys removes a circle's aliases from the DAO first and then from the file.
 */
package com.velvavo.bailiwick.crypto

import android.util.Log
import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.models.db.KeyDao
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.Logs
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption

object KeyStorage {
    private const val TAG = "KeyStorage"

    /**
     * Guards every read-modify-write cycle on `keystore.json`.
     */
    private val keyFileLock = Any()

    data class KeyStoreRecord(
        val alias: String,
        val encKey: String,
        val type: String
    )

    data class KeyFile(
        val keys: MutableList<KeyStoreRecord>
    )

    /**
     * The lock is reentrant, so update can call this while already holding it. A missing file, or
     * one that decrypts to blank text, yields an empty key list.
     */
    internal fun loadKeyFile(filesDir: Path, cipher: Encryptor): KeyFile = synchronized(keyFileLock) {
        val keystoreFile = Paths.get(filesDir.toString(), "bwcache", "keystore.json").toFile()
        val keyStoreJson = if (keystoreFile.exists()) {
            val bytes = BufferedInputStream(FileInputStream(keystoreFile))
                .use { it.readBytes() }
            val decrypted = cipher.decrypt(bytes)
            decrypted.toString(Charsets.UTF_8).ifBlank { "{keys: []}" }
        } else {
            "{keys: []}"
        }

        GsonProvider.gson.fromJson(keyStoreJson, KeyFile::class.java)
    }

    /**
     * Only update calls this, so keyFileLock is always held here. Without the lock, two writers
     * could lose each other's changes.
     */
    private fun saveKeyFile(filesDir: Path, keyFile: KeyFile, cipher: Encryptor) {
        val keystoreFile = Paths.get(filesDir.toString(), "bwcache", "keystore.json").toFile()
        keystoreFile.parentFile?.mkdirs()

        val tmpFile = File(keystoreFile.parentFile, keystoreFile.name + ".tmp")

        val keystoreJson = GsonProvider.gson.toJson(keyFile)
        val encrypted = cipher.encrypt(keystoreJson.toByteArray(Charsets.UTF_8))

        // Write to a temp file, fsync it, then atomically swap it over the real
        // file. A crash at any point leaves a complete, valid key file in place.
        try {
            FileOutputStream(tmpFile).use { out ->
                out.write(encrypted)
                out.flush()
                // The data reaches disk before the rename, so after a crash the renamed file is
                // never empty or partly written.
                out.fd.sync()
            }
            // The temp file sits in the same directory, which the atomic rename needs. If the
            // rename fails, the catch deletes the temp file and rethrows, and the old file stays
            // as it was.
            Files.move(
                tmpFile.toPath(),
                keystoreFile.toPath(),
                StandardCopyOption.ATOMIC_MOVE,
                StandardCopyOption.REPLACE_EXISTING
            )
        } catch (e: Exception) {
            // Don't leave a stray temp file behind on failure.
            if (tmpFile.isFile) {
                tmpFile.delete()
            }
            throw e
        }

        // fsync the containing directory so the rename itself survives a power
        // failure. Best-effort: if directory fsync is refused, don't fail the save for it.
        keystoreFile.parentFile?.syncDirectory()
    }

    /**
     * Some platforms refuse to open or force a directory channel. Both of those errors are logged
     * and then swallowed.
     */
    private fun File.syncDirectory() {
        try {
            FileChannel.open(toPath(), StandardOpenOption.READ).use { it.force(true) }
        } catch (e: IOException) {
            Log.w(TAG, "Could not fsync ${name}/ after saving keystore.json: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Could not fsync ${name}/ after saving keystore.json", e)
        } catch (e: UnsupportedOperationException) {
            Log.w(TAG, "Could not fsync ${name}/ after saving keystore.json: ${e.javaClass.simpleName}")
            Logs.d(TAG, "Could not fsync ${name}/ after saving keystore.json", e)
        }
    }

    internal fun update(filesDir: Path, cipher: Encryptor, modify: (MutableList<KeyStoreRecord>) -> Boolean) {
        synchronized(keyFileLock) {
            val keyFile = loadKeyFile(filesDir, cipher)
            // When the callback returns false, nothing is written. For example, removeAll returns
            // false when no alias matched.
            if (modify(keyFile.keys)) {
                saveKeyFile(filesDir, keyFile, cipher)
            }
        }
    }

    fun deleteCircleKeys(keyDao: KeyDao, filesDir: Path, circleId: Long, cipher: Encryptor) {
        // toSet drops duplicate aliases, so each one is deleted once.
        val aliases = keyDao.keysFor("circle:$circleId").map { it.alias }.toSet()
        if (aliases.isEmpty()) return
        // DAO rows are removed before the file is updated. If update then throws, those rows are
        // already gone.
        aliases.forEach { keyDao.deleteByAlias(it) }
        update(filesDir, cipher) { keys -> keys.removeAll { it.alias in aliases } }
    }
}
