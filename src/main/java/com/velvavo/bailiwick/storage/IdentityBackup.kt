package com.velvavo.bailiwick.storage

import android.content.Context
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.ciphers.RsaWithAesEncryptor
import com.velvavo.bailiwick.crypto.KeyGenerator
import com.velvavo.bailiwick.crypto.KeyStorage
import com.velvavo.bailiwick.models.db.Circle
import com.velvavo.bailiwick.models.db.CircleMember
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.util.GsonProvider
import com.velvavo.bailiwick.util.PrefEntry
import java.io.ByteArrayInputStream
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters

/**
 * The identity backup that the edit-identity screen exports and "use my key" restores on a new
 * install: the identity key (so the node id stays the same), our topic and manifest keys, the
 * identity's name, uid and avatar, each of its circles with all their keys, the settings and the
 * saved faces.
 *
 * The file is a JSON [Envelope]: the format version, the PBKDF2-HMAC-SHA256 salt and iteration
 * count that stretch the password into an AES-256 key, and the [Contents] as JSON sealed with
 * AES-GCM under that key (the version is bound in as associated data).
 */
object IdentityBackup {
    const val VERSION = 1
    private const val ITERATIONS = 310_000
    private val random = SecureRandom()
    private val b64 = Base64.getEncoder()
    private val unb64 = Base64.getDecoder()

    /** A file refused; [reason] is the string that tells the user why. */
    class Refused(val reason: Int) : Exception()

    data class Contents(
        val identityKey: String,
        val topicKey: String,
        val manifestKey: String,
        val name: String,
        val uid: String?,
        val avatar: String?,
        val circles: List<CircleKeys>,
        val settings: List<PrefEntry>,
        val faces: List<PrefEntry>,
    )

    /** A circle as this install numbered it, and its keys in the order the key table lists them. */
    data class CircleKeys(val id: Long, val name: String, val keys: List<String>)

    private data class Envelope(
        val version: Int,
        val salt: String?,
        val iterations: Int,
        val nonce: String?,
        val sealed: String?,
    )

    /**
     * The string that says why [password] is too weak for a backup, or null when it will do: at
     * least 12 characters, three of the four kinds (lower case, upper case, digits, others) and 8
     * different characters.
     */
    fun passwordProblem(password: CharArray): Int? {
        val kinds = listOf<(Char) -> Boolean>(Char::isLowerCase, Char::isUpperCase, Char::isDigit) +
            { c: Char -> !c.isLetterOrDigit() }
        return when {
            password.size < 12 -> R.string.backup_password_too_short
            kinds.count { kind -> password.any(kind) } < 3 -> R.string.backup_password_too_few_kinds
            password.toSet().size < 8 -> R.string.backup_password_too_repetitive
            else -> null
        }
    }

    /** What this install's own identity carries into a backup. */
    suspend fun gather(context: Context, bw: Bailiwick): Contents {
        val me = bw.network.me
        val filesDir = context.filesDir.toPath()
        val stored = KeyStorage.loadKeyFile(filesDir, keystoreCipher(bw)).keys.associate { it.alias to it.encKey }
        val circles = bw.db.circleDao().circlesFor(me.id).map { circle ->
            val keys = bw.db.keyDao().keysFor("circle:${circle.id}").map { checkNotNull(stored[it.alias]) }
            CircleKeys(circle.id, circle.name, keys)
        }
        return Contents(
            identityKey = b64.encodeToString(bw.identity.secretKey),
            topicKey = b64.encodeToString(Ed25519Keyring.getOrCreateTopicKey(context)),
            manifestKey = b64.encodeToString(Ed25519Keyring.getOrCreateManifestKey(context)),
            name = me.name,
            uid = me.uid,
            avatar = me.profilePicHash?.let { bw.iroh.getBlob(it) }?.let(b64::encodeToString),
            circles = circles,
            settings = Settings.of(context).snapshot(),
            faces = FaceSpecStore(context).snapshot(),
        )
    }

    /** [contents] sealed under [password], as the file holds it. */
    fun seal(contents: Contents, password: CharArray): ByteArray {
        val salt = ByteArray(16).also(random::nextBytes)
        val nonce = ByteArray(12).also(random::nextBytes)
        val cipher = cipher(Cipher.ENCRYPT_MODE, password, salt, ITERATIONS, nonce, VERSION)
        val sealed = cipher.doFinal(GsonProvider.gson.toJson(contents).toByteArray())
        val envelope = Envelope(VERSION, b64.encodeToString(salt), ITERATIONS, b64.encodeToString(nonce), b64.encodeToString(sealed))
        return GsonProvider.gson.toJson(envelope).toByteArray()
    }

    /** Opens a backup file; throws [Refused] for a file that is not one, a newer version or a wrong password. */
    fun open(bytes: ByteArray, password: CharArray): Contents {
        val envelope = runCatching { GsonProvider.gson.fromJson(String(bytes), Envelope::class.java) }.getOrNull()
        if (envelope?.salt == null || envelope.nonce == null || envelope.sealed == null) throw Refused(R.string.invalid_backup_file)
        if (envelope.version != VERSION) throw Refused(R.string.unsupported_backup_version)
        val plain = try {
            cipher(Cipher.DECRYPT_MODE, password, unb64.decode(envelope.salt), envelope.iterations, unb64.decode(envelope.nonce), envelope.version)
                .doFinal(unb64.decode(envelope.sealed))
        } catch (e: AEADBadTagException) {
            throw Refused(R.string.wrong_password)
        } catch (e: IllegalArgumentException) {
            throw Refused(R.string.invalid_backup_file)
        }
        return GsonProvider.gson.fromJson(String(plain), Contents::class.java)
    }

    /**
     * Lays [contents] over a new install: the account under the backup's node id, its circles with
     * their keys, the settings, and last the key files, so a failure before them leaves the install
     * as it was. The node runs under the restored key from the next start.
     */
    suspend fun restore(context: Context, bw: Bailiwick, contents: Contents) {
        val secret = unb64.decode(contents.identityKey)
        val nodeId = NodeIdCodec.encode(Ed25519PrivateKeyParameters(secret, 0).generatePublicKey().encoded)
        val filesDir = context.filesDir.toPath()
        val cipher = keystoreCipher(bw)
        val avatarHash = contents.avatar?.let { unb64.decode(it) }?.let { bytes ->
            bw.iroh.storeBlob(bytes).also { bw.network.storeFile(it, ByteArrayInputStream(bytes)) }
        }
        // The circle made at sign-up is the identity's first; it may have been renamed since.
        val all = contents.circles.minBy { it.id }
        val identity = SignUp.createAccount(
            bw.db, filesDir, cipher, nodeId, contents.name, avatarHash,
            allCircleKey = unb64.decode(all.keys.first()), uid = contents.uid ?: Identity.newUid(),
        )
        val signUpCircle = bw.db.circleDao().circlesFor(identity.id).single()
        val circleIds = mutableMapOf(all.id to signUpCircle.id)
        bw.db.runInTransaction {
            bw.db.circleDao().update(signUpCircle.copy(name = all.name).also { it.id = signUpCircle.id })
            for (circle in contents.circles) {
                val id = circleIds.getOrPut(circle.id) {
                    bw.db.circleDao().insert(Circle(circle.name, identity.id, null))
                        .also { bw.db.circleMemberDao().insert(CircleMember(circleId = it, userId = identity.id)) }
                }
                val keys = if (circle === all) circle.keys.drop(1) else circle.keys
                keys.forEach { KeyGenerator.importAesKeyForCircle(bw.db.keyDao(), filesDir, id, cipher, unb64.decode(it)) }
            }
        }
        Settings.of(context).restore(contents.settings, circleIds)
        FaceSpecStore(context).restore(contents.faces)
        Ed25519Keyring.restore(context, secret, unb64.decode(contents.topicKey), unb64.decode(contents.manifestKey))
    }

    private fun keystoreCipher(bw: Bailiwick) = RsaWithAesEncryptor(bw.keyring.privateKey, bw.keyring.publicKey)

    private fun cipher(mode: Int, password: CharArray, salt: ByteArray, iterations: Int, nonce: ByteArray, version: Int): Cipher {
        val spec = PBEKeySpec(password, salt, iterations, 256)
        val key = try {
            SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        } finally {
            spec.clearPassword()
        }
        return Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(mode, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
            updateAAD("bailiwick-identity-backup-$version".toByteArray())
        }
    }
}
