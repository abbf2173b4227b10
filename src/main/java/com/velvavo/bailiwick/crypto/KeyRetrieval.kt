package com.velvavo.bailiwick.crypto

import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.models.db.KeyDao
import java.nio.file.Path
import java.util.Base64

object KeyRetrieval {
    /**
     * The current AES key of a circle: its newest key row (keysFor lists newest first), looked up
     * by alias in keystore.json under [filesDir], opened with [cipher]. Throws
     * IllegalStateException when the circle has no key or its alias is not in the keystore.
     */
    fun getKeyBytesForCircle(keyDao: KeyDao, filesDir: Path, circleId: Int, cipher: Encryptor): ByteArray {
        val key = keyDao.keysFor("circle:$circleId").firstOrNull()
            ?: throw IllegalStateException("No key found for circle $circleId")
        val stored = KeyStorage.loadKeyFile(filesDir, cipher).keys.firstOrNull { it.alias == key.alias }
            ?: throw IllegalStateException("Key with alias ${key.alias} not found in keystore.json for circle $circleId")
        return Base64.getDecoder().decode(stored.encKey)
    }
}
