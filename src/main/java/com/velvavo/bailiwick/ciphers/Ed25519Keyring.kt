package com.velvavo.bailiwick.ciphers

import android.content.Context
import com.velvavo.bailiwick.signatures.Ed25519Signer
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters

/**
 * The identity key of this install: an Ed25519 key made once and kept in the app's private files
 * (`filesDir/identity.ed25519`, the 32-byte secret). Its public key is the node id, the same one
 * the iroh node gets from this key.
 *
 * The companion also keeps our own gossip topic key and manifest key, 32 random bytes each, in
 * `filesDir/topic.key` and `filesDir/manifest.key`.
 */
class Ed25519Keyring private constructor(private val privateKey: Ed25519PrivateKeyParameters) {
    /** [NodeIdCodec.encode] of the 32-byte public key. */
    val nodeId: NodeId = NodeIdCodec.encode(privateKey.generatePublicKey().encoded)

    /**
     * The identity key in X25519 form: the first half of SHA-512 of the secret, the scalar Ed25519
     * itself signs with. It pairs with [X25519KeyAgreement.ed25519PublicToX25519] of our public key.
     */
    val x25519PrivateKey: ByteArray =
        MessageDigest.getInstance("SHA-512").digest(privateKey.encoded).copyOf(32)

    fun signer(): Ed25519Signer = Ed25519Signer(privateKey)

    /** The 32-byte secret, for the iroh node that runs under this same key. */
    internal val secretKey: ByteArray get() = privateKey.encoded

    companion object {
        private const val IDENTITY_FILE = "identity.ed25519"
        private const val TOPIC_FILE = "topic.key"
        private const val MANIFEST_FILE = "manifest.key"
        private val random = SecureRandom()

        /** Loads the identity key, or makes and saves it on first start. */
        @Synchronized
        fun create(context: Context): Ed25519Keyring {
            val file = File(context.filesDir, IDENTITY_FILE)
            if (!file.exists()) file.writeBytes(Ed25519PrivateKeyParameters(random).encoded)
            return Ed25519Keyring(Ed25519PrivateKeyParameters(file.readBytes(), 0))
        }

        fun getOrCreateTopicKey(context: Context): ByteArray = getOrCreate(context, TOPIC_FILE)

        fun getOrCreateManifestKey(context: Context): ByteArray = getOrCreate(context, MANIFEST_FILE)

        /** Puts back the identity, topic and manifest keys of a backup; the node runs under them from the next start. */
        @Synchronized
        fun restore(context: Context, secret: ByteArray, topicKey: ByteArray, manifestKey: ByteArray) {
            File(context.filesDir, TOPIC_FILE).writeBytes(topicKey)
            File(context.filesDir, MANIFEST_FILE).writeBytes(manifestKey)
            File(context.filesDir, IDENTITY_FILE).writeBytes(secret)
        }

        /** Replaces the topic key with a new one and returns it. */
        fun rotateTopicKey(context: Context): ByteArray = rotate(context, TOPIC_FILE)

        /** Replaces the manifest key with a new one and returns it. */
        fun rotateManifestKey(context: Context): ByteArray = rotate(context, MANIFEST_FILE)

        @Synchronized
        private fun getOrCreate(context: Context, name: String): ByteArray {
            val file = File(context.filesDir, name)
            return if (file.exists()) file.readBytes() else rotate(context, name)
        }

        @Synchronized
        private fun rotate(context: Context, name: String): ByteArray {
            val key = ByteArray(32).also(random::nextBytes)
            File(context.filesDir, name).writeBytes(key)
            return key
        }
    }
}
