/*
 * Builds a user manifest from circle manifests and tag-set markers, signs it with the keyring's
 * signer, seals it with the manifest key and stores the sealed bytes in the iroh node, returning
 * the stored blob's hash.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.ciphers.Ed25519Keyring
import com.velvavo.bailiwick.models.iroh.ManifestCrypto
import com.velvavo.bailiwick.models.iroh.UserManifest
import com.velvavo.bailiwick.settings.Settings
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.iroh.IrohNode

/**
 * Build, sign, seal and store the user manifest for a given tag-set
 * markers map; returns the hash of the stored blob.
 */
class PublishManifestHash(
    private val service: GossipService,
    private val keyring: Ed25519Keyring,
    private val settings: Settings,
    private val circleKeys: Map<Long, ByteArray>,
    private val sequence: Long,
    private val identityHash: BlobHash,
    private val iroh: IrohNode,
    private val manifestKey: ByteArray,
) {
    suspend operator fun invoke(markers: Map<String, BlobHash>): BlobHash {
        val cleanupMs = settings.cleanupAgeMs
        // Circle entries are shuffled, so their order in the manifest can differ between calls
        // with the same inputs.
        val circleEntries = service.buildCircleManifests(keyring, cleanupMs, circleKeys, markers).shuffled()
        // Only the "global" marker becomes tagSets, and it is null when that key is absent.
        val manifest = UserManifest(
            sequence = sequence,
            identityHash = identityHash,
            circleManifests = circleEntries,
            tagSets = markers["global"]
        ).signed(keyring.signer())
        // Sealing comes after signing, so the signature covers the manifest before sealing.
        val sealed = ManifestCrypto.sealUserManifest(manifest, manifestKey)
        return iroh.storeBlob(sealed)
    }
}
