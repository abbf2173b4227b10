/*
 * Exercises identity, device and shared keys across separate installs, each a context whose
 * private files live in its own temporary folder. Keyrings made over one folder stand for one
 * install before and after a restart, and fresh folders stand for other devices. Each test checks
 * that the right party opens or verifies the data. It also checks that a changed message, a wrong
 * key or another owner does not.
 */
package com.velvavo.bailiwick.ciphers

import android.content.Context
import android.content.ContextWrapper
import com.velvavo.bailiwick.DeviceKeyring
import com.velvavo.bailiwick.models.Introduction
import com.velvavo.bailiwick.models.iroh.CircleManifest
import com.velvavo.bailiwick.models.iroh.ManifestCrypto
import com.velvavo.bailiwick.models.iroh.PublicAnnouncement
import com.velvavo.bailiwick.models.iroh.UserManifest
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.storage.keys.KeyExchangeCodec
import com.velvavo.bailiwick.storage.keys.KeyExchangeCodec.OpenResult
import java.io.File
import java.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IdentityKeysTest {
    @get:Rule val tmp = TemporaryFolder()

    /** An install of its own: a context whose private files are [dir]. */
    private fun install(dir: File = tmp.newFolder()): Context =
        object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            // Only the files folder is redirected; keyrings created over the same folder find the
            // same keys again, which the restart test relies on.
            override fun getFilesDir() = dir
        }

    @Test
    fun keyExchangeMessageOpensForItsRecipientOnly() {
        val alice = Ed25519Keyring.create(install())
        val bob = Ed25519Keyring.create(install())
        val carol = Ed25519Keyring.create(install())
        // The message is signed by the sender and addressed to the recipient's node id; the map
        // travels as JSON.
        val envelope = KeyExchangeCodec(alice).seal("key_grant", bob.nodeId, mapOf("k" to "v"))

        val opened = KeyExchangeCodec(bob).open(envelope, alice.nodeId)
        assertEquals("{\"k\":\"v\"}", (opened as OpenResult.Ok).message.payloadJson)

        // A third party neither accepts it nor derives the pair key that opens it.
        assertTrue(KeyExchangeCodec(carol).open(envelope, alice.nodeId) is OpenResult.Rejected)
        val sealed = Base64.getDecoder().decode(envelope.payload)
        // The third party's pair cipher with the sender yields an empty result on the sealed
        // payload instead of plaintext.
        assertEquals(0, KeyExchangeCodec(carol).pairCipher(alice.nodeId).decrypt(sealed).size)

        // A changed ciphertext fails the signature, and re-signed by the sender it fails to open.
        sealed[sealed.size - 1] = (sealed[sealed.size - 1].toInt() xor 1).toByte()
        val changed = envelope.copy(payload = Base64.getEncoder().encodeToString(sealed))
        // Flipping the last byte of the payload breaks the sender's signature, so opening stops at
        // the signature check.
        assertEquals(OpenResult.Rejected("bad signature"), KeyExchangeCodec(bob).open(changed, alice.nodeId))
        // Signing the changed envelope again with the sender's key gets past the signature check,
        // showing that the pair-key decryption also rejects the change.
        val resigned = changed.copy(signature = alice.signer().signToString(changed.signingBytes()))
        assertEquals(
            OpenResult.Rejected("payload does not decrypt"),
            KeyExchangeCodec(bob).open(resigned, alice.nodeId),
        )
    }

    @Test
    fun keysSurviveARestart() {
        val dir = tmp.newFolder()
        val before = Ed25519Keyring.create(install(dir))
        val topic = Ed25519Keyring.getOrCreateTopicKey(install(dir))
        val manifest = Ed25519Keyring.getOrCreateManifestKey(install(dir))
        val device = DeviceKeyring.create(install(dir))
        val sealed = RsaWithAesEncryptor(device.privateKey, device.publicKey).encrypt("keystore".toByteArray())

        val after = Ed25519Keyring.create(install(dir))
        assertEquals(before.nodeId, after.nodeId)
        // A signature made before the restart verifies under the node id read after it, so the
        // same key pair was loaded, not just the same id.
        assertTrue(NodeIdCodec.verifier(after.nodeId).verifyFromString("x".toByteArray(), before.signer().signToString("x".toByteArray())))
        assertArrayEquals(topic, Ed25519Keyring.getOrCreateTopicKey(install(dir)))
        assertArrayEquals(manifest, Ed25519Keyring.getOrCreateManifestKey(install(dir)))
        val restarted = DeviceKeyring.create(install(dir))
        assertEquals("keystore", String(RsaWithAesEncryptor(restarted.privateKey, restarted.publicKey).decrypt(sealed)))

        // Rotation replaces the kept key; another install's device key does not open our keystore.
        val rotated = Ed25519Keyring.rotateTopicKey(install(dir))
        // Rotation must produce a new topic key and store it, so the next get returns the rotated
        // one.
        assertFalse(rotated.contentEquals(topic))
        assertArrayEquals(rotated, Ed25519Keyring.getOrCreateTopicKey(install(dir)))
        val other = DeviceKeyring.create(install())
        // A fresh folder gets its own device key pair, which yields an empty result on data sealed
        // by the first.
        assertEquals(0, RsaWithAesEncryptor(other.privateKey, other.publicKey).decrypt(sealed).size)
    }

    @Test
    fun signedIntroductionAndAnnouncementVerifyAndChangedOnesDoNot() {
        val alice = Ed25519Keyring.create(install())
        val bob = Ed25519Keyring.create(install())
        val intro = Introduction.create(alice, "Alice", listOf("https://relay.example"))
        assertEquals(Introduction.Decoded.Valid(intro), Introduction.read(intro.encode()))
        // Changing the name after signing fails verification, and swapping in another node id
        // makes reading the encoded form report invalid.
        assertFalse(intro.copy(name = "Mallory").verify())
        assertEquals(Introduction.Decoded.Invalid, Introduction.read(intro.copy(nodeId = bob.nodeId).encode()))

        val announcement = PublicAnnouncement(owner = alice.nodeId, manifestHash = BlobHash("ab".repeat(32)), sequence = 7)
            .signed(alice.signer())
        assertTrue(announcement.isValidFor(alice.nodeId))
        assertFalse(announcement.copy(sequence = 8).isValidFor(alice.nodeId))
        // Putting the other node id in as owner fails even when checked against that id, since the
        // signature was made with the first key.
        assertFalse(announcement.copy(owner = bob.nodeId).isValidFor(bob.nodeId))
    }

    @Test
    fun manifestsOpenOnlyUnderTheirKeyAndOwner() {
        val alice = Ed25519Keyring.create(install())
        val bob = Ed25519Keyring.create(install())
        val key = Ed25519Keyring.getOrCreateManifestKey(install())
        val user = UserManifest(3, BlobHash("cd".repeat(32)), emptyList()).signed(alice.signer())
        val sealed = ManifestCrypto.sealUserManifest(user, key)
        assertEquals(user, ManifestCrypto.openUserManifest(sealed, key, alice.nodeId))
        // Opening needs both the manifest key and the signer's node id; a different key or another
        // owner gives null.
        assertNull(ManifestCrypto.openUserManifest(sealed, ByteArray(32), alice.nodeId))
        assertNull(ManifestCrypto.openUserManifest(sealed, key, bob.nodeId))

        // Sealed with a circle's cipher, the circle manifest is found under that circle's key.
        val friends = ByteArray(32) { 1 }
        val family = ByteArray(32) { 2 }
        val circle = CircleManifest(emptyList()).signed(alice.signer())
        // The circle manifest is sealed under the second key, and opening it with both named keys
        // reports the name of the one that worked.
        val opened = ManifestCrypto.openCircleManifest(
            ManifestCrypto.sealCircleManifest(circle, AesGcmEncryptor(family)),
            listOf(ManifestCrypto.CircleKey("friends", friends), ManifestCrypto.CircleKey("family", family)),
            alice.nodeId,
        )
        assertEquals("family", opened?.circleId)
    }
}
