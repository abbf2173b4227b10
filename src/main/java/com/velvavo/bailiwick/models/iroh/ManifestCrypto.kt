package com.velvavo.bailiwick.models.iroh

import android.util.Log
import com.velvavo.bailiwick.ciphers.AesGcmEncryptor
import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.NodeIdCodec
import com.velvavo.bailiwick.util.GsonProvider

/**
 * Seals the owner-side manifests with their read keys.
 *
 * Each manifest must already be signed over its signing bytes before it is
 * sealed; the seal then encrypts the complete envelope, so a reader can trust
 * every byte under the key by verifying one signature.
 *
 * **Standard-version gate** — see [NetworkStandard]. An envelope whose
 * `version` we don't read opens to null, exactly like an unreadable one.
 */
object ManifestCrypto {
    private const val TAG = "ManifestCrypto"
    private val gson = GsonProvider.gson

    /**
     * Seal the user manifest under the manifest key. The manifest
     * must already be signed (the verifiers expect `UserManifest.signature`
     * to cover [UserManifest.signingBytes]).
     */
    fun sealUserManifest(
        manifest: UserManifest,
        manifestKey: ByteArray,
    ): ByteArray {
        // Sealing an unsigned manifest fails with IllegalArgumentException, since readers reject
        // any envelope whose signature does not verify.
        require(manifest.signature.isNotEmpty()) { "sign the manifest before sealing it" }
        // The whole JSON, signature included, is encrypted, so the reader decrypts first and then
        // checks the signature over the signing bytes.
        return AesGcmEncryptor(manifestKey).encrypt(gson.toJson(manifest).toByteArray(Charsets.UTF_8))
    }

    /**
     * Open an inbound user manifest. Returns null when the bytes decrypt to
     * nothing, when they are not a user manifest, when they carry a standard
     * version this build doesn't read, or when the signature does not verify
     * under [owner] — a reader must never trust a manifest it cannot see was
     * signed by its claimed owner.
     */
    fun openUserManifest(
        data: ByteArray,
        manifestKey: ByteArray,
        owner: NodeId,
    ): UserManifest? {
        val plain = AesGcmEncryptor(manifestKey).decrypt(data)
        // An empty decrypt result counts as unreadable, the same as a wrong key.
        if (plain.isEmpty()) return null
        val manifest = try {
            gson.fromJson(plain.toString(Charsets.UTF_8), UserManifest::class.java)
        } catch (e: Exception) { null }
        // Gson can leave fields null when the JSON lacks them, whatever their declared type, so
        // these required fields are checked before use.
        if (manifest == null || manifest.circleManifests == null || manifest.identityHash == null) return null
        // The version is checked before the signature, so an envelope of a standard we don't read
        // is never verified. Logs show only the first 12 characters of the owner id.
        if (!NetworkStandard.isReadable(manifest.version)) {
            Log.w(TAG, "User manifest from ${owner.take(12)}… is of standard ${manifest.version}, which we do not read")
            return null
        }
        if (!verify(owner, manifest.signingBytes(), manifest.signature)) {
            Log.w(TAG, "User manifest from ${owner.take(12)}… decrypted but its signature does not verify")
            return null
        }
        return manifest
    }

    /**
     * Seal a circle manifest with its circle cipher. Same contract as the
     * user manifest — the manifest must already be signed.
     */
    fun sealCircleManifest(
        manifest: CircleManifest,
        circleCipher: Encryptor,
    ): ByteArray {
        require(manifest.signature.isNotEmpty()) { "sign the manifest before sealing it" }
        return circleCipher.encrypt(gson.toJson(manifest).toByteArray(Charsets.UTF_8))
    }

    /**
     * Open a circle manifest by trying each read key the caller holds. The
     * first key under which the data decrypts to a circle manifest wins.
     * Returns both the manifest and which circle it was found under.
     *
     * Also returns null if the manifest is of a standard version we don't read,
     * or if its signature does not verify under [owner].
     */
    fun openCircleManifest(
        data: ByteArray,
        circleKeys: List<CircleKey>,
        owner: NodeId,
    ): OpenedCircleManifest? {
        // Keys are tried in list order, and the first key that yields a parseable circle manifest
        // decides the result.
        for (key in circleKeys) {
            val plain = try {
                AesGcmEncryptor(key.key).decrypt(data)
            } catch (e: Exception) {
                // A decrypt failure here usually means the wrong circle key, so the next key is
                // tried.
                continue
            }
            if (plain.isEmpty()) continue
            val manifest = try {
                gson.fromJson(plain.toString(Charsets.UTF_8), CircleManifest::class.java)
            } catch (e: Exception) {
                continue
            }
            // Data that decrypted but is not a circle manifest under this key also moves on to the
            // next key.
            if (manifest == null || manifest.posts == null) continue
            if (!NetworkStandard.isReadable(manifest.version)) {
                Log.w(TAG, "Circle manifest from ${owner.take(12)}… is of standard ${manifest.version}, which we do not read")
                // Once a key yields a manifest, an unreadable version or a bad signature ends the
                // search with null instead of trying the remaining keys.
                return null
            }
            if (!verify(owner, manifest.signingBytes(), manifest.signature)) {
                Log.w(TAG, "Circle manifest from ${owner.take(12)}… decrypted but its signature does not verify")
                return null
            }
            // The key that worked is returned so the caller knows which circle the manifest
            // belongs to.
            return OpenedCircleManifest(manifest, key.circleId, key.key)
        }
        return null
    }

    /** Seal the tag sets; they must already be signed. */
    fun sealTagSets(
        tagSets: IrohTagSets,
        key: ByteArray,
    ): ByteArray {
        if (tagSets.signature.isEmpty()) throw IllegalArgumentException("sign the tag sets before sealing them")
        return AesGcmEncryptor(key).encrypt(gson.toJson(tagSets).toByteArray(Charsets.UTF_8))
    }

    /**
     * Open inbound tag sets. Nulls join the other trust gates: undecryptable
     * (wrong key), not tag sets, a standard we don't read, over the size gate
     * ([IrohTagSets.withinLimits]), wrong owner or scope, or a failed signature.
     */
    fun openTagSets(
        data: ByteArray,
        key: ByteArray,
        owner: NodeId,
        scope: String,
    ): IrohTagSets? {
        val plain = try {
            AesGcmEncryptor(key).decrypt(data)
        } catch (e: Exception) { null } ?: return null
        if (plain.isEmpty()) return null
        val tagSets = try {
            gson.fromJson(plain.toString(Charsets.UTF_8), IrohTagSets::class.java)
        } catch (e: Exception) { return null } ?: return null
        // A correctly signed set from another owner, or for another scope, is still rejected.
        if (!NetworkStandard.isReadable(tagSets.version) ||
            tagSets.owner != owner ||
            tagSets.scope != scope
        ) {
            Log.w(TAG, "Tag sets from ${owner.take(12)}… are not readable $scope sets of their owner " +
                "(standard ${tagSets.version})")
            return null
        }
        // Tag sets that cannot produce signing bytes cannot be verified, so they are rejected.
        val signingBytes = tagSets.signingBytes() ?: return null
        // The size limits are checked before the signature is verified.
        if (!tagSets.withinLimits()) {
            Log.w(TAG, "Tag sets from ${owner.take(12)}… exceed the size limits")
            return null
        }
        if (!verify(owner, signingBytes, tagSets.signature)) {
            Log.w(TAG, "Tag sets from ${owner.take(12)}… decrypted but their signature does not verify")
            return null
        }
        return tagSets
    }

    /** A read key for a circle — the circle's id and its key. */
    class CircleKey(
        val circleId: String,
        val key: ByteArray,
    )

    /** A circle manifest opened with its circle's key. */
    data class OpenedCircleManifest(
        val manifest: CircleManifest,
        val circleId: String,
        val key: ByteArray,
    )

    private fun verify(
        owner: NodeId,
        bytes: ByteArray,
        signature: String,
    ): Boolean =
        try {
            /**
             * An empty signature never verifies. Any exception from the verifier, such as one from
             * a malformed owner id or signature, becomes false rather than propagating.
             */
            signature.isNotEmpty() && NodeIdCodec.verifier(owner).verifyFromString(bytes, signature)
        } catch (e: Exception) {
            false
        }
}
