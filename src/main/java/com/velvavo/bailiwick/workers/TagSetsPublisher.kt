package com.velvavo.bailiwick.workers

import android.util.Log

import com.velvavo.bailiwick.models.iroh.IrohTagSets
import com.velvavo.bailiwick.models.iroh.ManifestCrypto
import com.velvavo.bailiwick.services.TagSetsState
import com.velvavo.bailiwick.settings.TagSet
import com.velvavo.bailiwick.settings.TagSetOverrides
import com.velvavo.bailiwick.signatures.Ed25519Signer
import com.velvavo.bailiwick.storage.BlobHash
import com.velvavo.bailiwick.storage.NodeId
import com.velvavo.bailiwick.storage.iroh.IrohNode

import java.security.MessageDigest

/**
 * Seals and stores one signed tag-sets blob per tier (global and each circle),
 * resealing only tiers whose content or key changed.
 */
class TagSetsPublisher(
    private val iroh: IrohNode,
    private val signer: Ed25519Signer,
    private val state: TagSetsState,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    /**
     * One tier's sets. [scope] is the scope the tag sets are built for.
     */
    class Level(
        val id: String,
        val scope: String,
        val sets: List<TagSet>,
        /** Key this tier's blob is sealed with. */
        val key: ByteArray,
    )

    /**
     * Seals every non-empty tier whose content, key or stored blob changed,
     * records the ledger together with the blobs no tier uses any more, and
     * returns each tier's hash.
     */
    suspend fun publish(levels: List<Level>): Map<String, BlobHash> {
        val owner = iroh.nodeId()
        val prior = state.getEntries()
        val settled = HashMap<String, TagSetsState.Entry>()

        for (level in levels) {
            // An empty tier gets no entry in settled, so its previous blob becomes an orphan
            // below.
            if (level.sets.isEmpty()) continue

            // Skip tiers whose sets receivers would reject.
            val candidate = IrohTagSets.of(owner, level.scope, 0L, level.sets)
            // The check uses time 0 and no signature, so it tests the content only.
            if (!candidate.withinLimits()) {
                Log.w(TAG, "Not publishing ${level.sets.size} tag sets for ${level.id}: over the limits receivers accept")
                continue
            }

            val digest = digest(level.scope, level.sets)
            val keyId = keyId(level.key)

            // All three must hold to reuse a blob: same content digest, same key fingerprint, and
            // the blob is still in the store. Any mismatch, or a tier with no prior entry,
            // reseals.
            val reaped = prior[level.id]?.let {
                // Reuse the previous blob only if nothing changed and the store still has it.
                it.digest == digest && it.keyId == keyId && iroh.hasBlob(it.hash)
            } ?: false

            settled[level.id] = if (reaped) {
                prior.getValue(level.id)
            } else {
                TagSetsState.Entry(digest, keyId, seal(owner, level))
            }
        }

        val keep = settled.values.map { it.hash }.toHashSet()

        // Blobs no tier uses any more are recorded so they can be forgotten later.
        val orphans = prior.values.map { it.hash }.filter { it !in keep }.distinct()
        /**
         * The new ledger holds only this run's tiers, so tiers that are no longer listed drop out
         * of it.
         */
        state.record(settled, orphans)
        return settled.mapValues { it.value.hash }
    }

    private suspend fun seal(owner: NodeId, level: Level): BlobHash {
        // The timestamp changes on every reseal, so identical content produces a different blob
        // each time. This is why digest leaves out the time and why unchanged tiers reuse their
        // previous blob.
        val tagSets = IrohTagSets.of(
            owner,
            level.scope,
            clock(),
            level.sets,
        ).signed(signer)

        val sealed = ManifestCrypto.sealTagSets(tagSets, level.key)
        val hash = iroh.storeBlob(sealed)
        Log.i(TAG, "Sealed ${level.sets.size} tag sets for ${level.id}: $hash")
        return hash
    }

    companion object {
        private const val TAG = "TagSetsPublisher"
        /**
         * This is used only by shareView, because digest never reads a key.
         */
        private val NO_KEY = ByteArray(0)

        const val GLOBAL = "global"

        fun circle(circleId: Long) = "circle:$circleId"

        /**
         * Publishes [levels], hands the resulting hashes to [build], then forgets
         * the pending blobs that none of them use.
         */
        suspend fun <T> publishFor(
            iroh: IrohNode,
            signer: Ed25519Signer,
            state: TagSetsState,
            levels: List<Level>,
            /** Forgets the given blobs. */
            forget: suspend (List<BlobHash>) -> Unit,
            build: suspend (Map<String, BlobHash>) -> T,
        ): T {
            val setsPublisher = TagSetsPublisher(iroh, signer, state)
            val published = setsPublisher.publish(levels)
            // The result is built before anything is forgotten, so every hash handed to build is
            // still stored while build runs.
            val result = build(published)

            val settled = published.values.toSet()
            // Any pending hash the latest publish still uses is kept.
            val changed = state.getPending().filter { it !in settled }
            if (changed.isEmpty()) return result

            forget(changed)
            // This runs only after forget returns. If forget throws, the hashes stay pending and
            // are tried again on the next call.
            state.deleted(changed)
            return result
        }

        /**
         * What actually goes out: the user's own share switch, and only what has
         * something to say.
         */
        fun shareable(sets: List<TagSet>, shareSwitch: Boolean): List<TagSet> {
            // With the switch off, every tier is empty, so publish drops all of them and all of
            // their old blobs become orphans.
            if (!shareSwitch) return emptyList()
            return sets.filter { it.shared && it.tags.isNotEmpty() }
        }

        /**
         * The tiers to maintain, each with the key of its blob.
         *
         * Tiers with no sets stay in the list; [publish] skips them, so their
         * old blobs are no longer kept.
         */
        fun levels(
            sets: List<TagSet>,
            overrides: TagSetOverrides,
            shareSwitch: Boolean,
            manifestKey: ByteArray,
            circleKeys: Map<Long, ByteArray>,
        ): List<Level> =
            listOf(
                Level(GLOBAL, GLOBAL, shareable(sets, shareSwitch), manifestKey),
            ) + circleKeys.map { (id, key) ->
                Level(
                    id = circle(id),
                    scope = "circle",
                    sets = shareable(overrides.circleSets(id), shareSwitch),
                    key = key,
                )
            }

        /**
         * The digest of what each non-empty tier would publish, keyed by tier id.
         * Needs no keys.
         */
        fun shareView(
            sets: List<TagSet>,
            overrides: TagSetOverrides,
            shareSwitch: Boolean,
        ): Map<String, String> =
            levels(sets, overrides, shareSwitch, manifestKey = NO_KEY, circleKeys = overrides.circles.mapValues { NO_KEY })
                .filter { it.sets.isNotEmpty() }
                .associate { it.id to digest(it.scope, it.sets) }

        /**
         * SHA-256 of the signing bytes for [sets] under [scope], built with no
         * owner and no time, so it changes only when the content does.
         */
        fun digest(scope: String, sets: List<TagSet>): String =
            sha256Hex(requireNotNull(IrohTagSets.of(NodeId(""), scope, 0L, sets).signingBytes()))

        /** Short fingerprint of [key], to notice when a tier's key changes. */
        fun keyId(key: ByteArray): String = sha256Hex("bailiwick-tagsets-key:".toByteArray() + key).take(32)

        /**
         * The result is lowercase hex, two characters per byte, 64 in all. keyId keeps the first
         * 32 characters, which cover 16 bytes.
         */
        private fun sha256Hex(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes)
                .joinToString(separator = "") { byte -> "%02x".format(byte) }
    }
}
