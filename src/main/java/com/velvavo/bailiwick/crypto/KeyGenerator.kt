/*
 * Creates a new AES key or imports one for a circle, and records it in two places. The raw key
 * bytes go into the key file under a fresh random alias. A KeyDao row links "circle:<id>" to that
 * alias, and EncryptorFactory.circleKeyBytes uses that link to find the key. Both paths go through
 * storeCircleKey and return the alias.
 */
package com.velvavo.bailiwick.crypto

import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.models.db.Key
import com.velvavo.bailiwick.models.db.KeyDao
import com.velvavo.bailiwick.models.db.KeyType

import java.nio.file.Path
import java.util.Base64
import java.util.UUID

import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object KeyGenerator {
    fun generateAesKeyForCircle(
        keyDao: KeyDao,
        filesDir: Path,
        circleId: Long,
        cipher: Encryptor
    ): String {
        val keyGen = javax.crypto.KeyGenerator.getInstance("AES")
        // Requests a 256-bit key.
        keyGen.init(256)
        return storeCircleKey(keyDao, filesDir, circleId, cipher, keyGen.generateKey())
    }

    fun importAesKeyForCircle(
        keyDao: KeyDao,
        filesDir: Path,
        circleId: Long,
        cipher: Encryptor,
        keyBytes: ByteArray
    ): String {
        // keyBytes is used as given, and its length is not checked here.
        return storeCircleKey(keyDao, filesDir, circleId, cipher, SecretKeySpec(keyBytes, "AES"))
    }

    private fun storeCircleKey(
        keyDao: KeyDao,
        filesDir: Path,
        circleId: Long,
        cipher: Encryptor,
        key: SecretKey
    ): String {
        // A random UUID gives each stored key its own alias, even when a circle is keyed more than
        // once.
        val alias = UUID.randomUUID().toString()

        // Store the encoded key in the keystore under the new alias.
        KeyStorage.update(filesDir, cipher) { keys ->
            keys.add(
                KeyStorage.KeyStoreRecord(
                    alias = alias,
                    encKey = Base64.getEncoder().encodeToString(key.encoded),
                    type = "Secret",
                )
            )
        }

        // Adds a row without removing older rows for the circle, and circleKeyBytes reads only the
        // first row returned.
        keyDao.insert(
            Key(
                key = "circle:$circleId",
                alias = alias,
                algo = "AES",
                type = KeyType.Secret,
            )
        )
        return alias
    }
}
