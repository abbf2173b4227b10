package com.velvavo.bailiwick

import android.content.Context
import java.io.File
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.interfaces.RSAPrivateCrtKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.RSAPublicKeySpec

/**
 * The device's RSA key pair, behind the keystore cipher ([com.velvavo.bailiwick.ciphers.RsaWithAesEncryptor])
 * that seals keystore.json.
 *
 * On a phone this pair would be held by the Android keystore. Robolectric has no AndroidKeyStore,
 * so here the private key is kept PKCS#8-encoded in the app's private files
 * (`filesDir/device.rsa`), made on first start, and the public key is rebuilt from it.
 */
class DeviceKeyring private constructor(val privateKey: PrivateKey, val publicKey: PublicKey) {
    companion object {
        private const val KEY_FILE = "device.rsa"

        @Synchronized
        fun create(context: Context): DeviceKeyring {
            val file = File(context.filesDir, KEY_FILE)
            if (!file.exists()) {
                val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
                file.writeBytes(pair.private.encoded)
                return DeviceKeyring(pair.private, pair.public)
            }
            val factory = KeyFactory.getInstance("RSA")
            val privateKey = factory.generatePrivate(PKCS8EncodedKeySpec(file.readBytes())) as RSAPrivateCrtKey
            val publicKey = factory.generatePublic(RSAPublicKeySpec(privateKey.modulus, privateKey.publicExponent))
            return DeviceKeyring(privateKey, publicKey)
        }
    }
}
