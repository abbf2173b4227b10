/*
 * Builds encryptors from stored key material. Peer keys come from ContactKeyDao rows as base64
 * text. A circle's own key is found by alias through KeyDao and then read from the key file, which
 * is opened with the app keyring's RSA key pair.
 */
package com.velvavo.bailiwick.crypto

import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.ciphers.AesGcmEncryptor
import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.ciphers.MultiCipher
import com.velvavo.bailiwick.ciphers.RsaWithAesEncryptor
import com.velvavo.bailiwick.models.db.ContactKeyDao
import com.velvavo.bailiwick.models.db.KeyDao
import com.velvavo.bailiwick.models.iroh.ManifestCrypto
import com.velvavo.bailiwick.storage.NodeId

import java.nio.file.Paths
import java.util.Base64

object EncryptorFactory {

    fun circleKeysFor(contactKeyDao: ContactKeyDao, nodeId: NodeId): List<ByteArray> =
        circleKeysWithIdsFor(contactKeyDao, nodeId).map { it.key }

    /**
     * Rows whose circleId is "manifest" or "topic" are dropped. Every other row's keyB64 is
     * base64-decoded into a CircleKey, so a malformed value throws here.
     */
    fun circleKeysWithIdsFor(contactKeyDao: ContactKeyDao, nodeId: NodeId): List<ManifestCrypto.CircleKey> =
        contactKeyDao.keysFor(nodeId)
            .filter { it.circleId != "manifest" && it.circleId != "topic" }
            .map { ManifestCrypto.CircleKey(it.circleId, Base64.getDecoder().decode(it.keyB64)) }

    /**
     * Builds one AesGcmEncryptor per remaining peer key, all handed to MultiCipher with the
     * caller's validator; a peer with no such keys yields an empty list.
     */
    fun forPeer(contactKeyDao: ContactKeyDao, nodeId: NodeId, validator: (ByteArray) -> Boolean): Encryptor =
        MultiCipher(circleKeysFor(contactKeyDao, nodeId).map { AesGcmEncryptor(it) }, validator)

    /**
     * Creates an encryptor directly from a circle's persistent secret key.
     */
    fun forCircle(keyDao: KeyDao, circleId: Long): Encryptor {
        return AesGcmEncryptor(circleKeyBytes(keyDao, circleId))
    }

    /**
     * Returns raw AES key bytes for a circle.
     */
    fun circleKeyBytes(keyDao: KeyDao, circleId: Long): ByteArray {
        // Only the first KeyDao row for "circle:<id>" is used, and a missing row throws.
        val key = keyDao.keysFor("circle:$circleId").firstOrNull()
            ?: throw IllegalStateException("No key found for circle $circleId")
        val bailiwick = Bailiwick.getInstance()
        // The key file is looked up in cacheDir's parent directory, or in cacheDir itself when it
        // has no parent.
        val filesDir = bailiwick.cacheDir.parentFile?.path ?: bailiwick.cacheDir.path
        val keyringEncryptor = RsaWithAesEncryptor(bailiwick.keyring.privateKey, bailiwick.keyring.publicKey)
        val keyFile = KeyStorage.loadKeyFile(Paths.get(filesDir), keyringEncryptor)
        val storedKey = keyFile.keys.firstOrNull { it.alias == key.alias }
            ?: throw IllegalStateException("Key with alias ${key.alias} not found in keystore.json for circle $circleId")
        // encKey holds the key bytes as plain base64, in the same form that KeyGenerator writes.
        return Base64.getDecoder().decode(storedKey.encKey)
    }
}
