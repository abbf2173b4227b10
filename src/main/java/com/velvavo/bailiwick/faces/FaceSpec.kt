package com.velvavo.bailiwick.faces

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.security.MessageDigest

/**
 * Declarative description of an avatar.
 *
 * The wire format is JSON, so the field names are the contract — renaming one
 * breaks every stored spec.
 */
data class FaceSpec(
    val version: Int = VERSION,

    /** Face tone. */
    val skin: Int = FacePalettes.SKIN[4],

    /** Hair base colour. */
    val hair: Int = FacePalettes.HAIR[2],
    /** Colour of the contrast tips when two-tone hair is on; null = uniform. */
    val hairHighlight: Int? = null,

    /** Eye and eyebrow colour. */
    val eyes: Int = FacePalettes.EYES[1],

    /** Shirt colour. */
    val shirt: Int = FacePalettes.SHIRT[0],

    /** Backdrop colour. */
    val background: Int = FacePalettes.BACKGROUND[0],

    /** Accessory colour. */
    val accessory: Int = FacePalettes.ACCESSORY[0],

    /**
     * Which variant each [Feature] renders. Keys are [Feature.key]; a missing
     * entry falls back to the feature's first (default) variant, so an empty map
     * is a complete, valid face.
     */
    val features: Map<String, FeatureChoice> = emptyMap(),
) {

    /**
     * Every feature needs at least one variant, because first() throws on an empty list.
     */
    fun choice(feature: Feature): FeatureChoice =
        features[feature.key] ?: FeatureChoice(feature.variants.first().id)

    fun with(feature: Feature, choice: FeatureChoice): FaceSpec =
        copy(features = features + (feature.key to choice))

    fun withVariant(feature: Feature, variantId: String): FaceSpec =
        with(feature, choice(feature).copy(variant = variantId))

    fun toJson(): String = gson.toJson(this)

    companion object {
        const val VERSION = 1

        private val gson = GsonBuilder().create()

        // Gson yields null for an empty document or a literal null, and that becomes
        // IllegalArgumentException.
        fun fromJson(json: String): FaceSpec =
            gson.fromJson(json, FaceSpec::class.java)
                ?.let { spec ->
                    // Gson leaves the map null when the JSON omits it, so
                    // normalize before composing.
                    if (spec.features == null) spec.copy(features = emptyMap()) else spec
                }
                ?: throw IllegalArgumentException("Not a face spec")

        /**
         * A face derived deterministically from [seed]: the same seed always
         * yields the same face.
         */
        fun random(seed: String): FaceSpec {
            val digest = MessageDigest.getInstance("SHA-256").digest(seed.toByteArray())
            var cursor = 0
            // The digest is 32 bytes and the cursor wraps, so draws past 32 reuse earlier bytes.
            // The order of draws below fixes the face: reordering features or palettes, or adding
            // a draw, changes the face for every existing seed.
            fun byte(): Int = digest[cursor++ % digest.size].toInt() and 0xFF
            fun <T> List<T>.pick(): T = this[byte() % size]
            fun IntArray.pickValue(): Int = this[byte() % size]

            val features = Feature.ALL.associate { feature ->
                // Rare variants only come up on a 1-in-8 roll; otherwise pick from
                // the common pool.
                val pool = feature.variants.filterNot { it.rare }
                // An empty common pool makes pick() take a modulo by zero, so each feature needs a
                // non-rare variant.
                val id = when {
                    // Optional features keep their first variant two times in three. This roll
                    // draws a byte only when the feature is optional.
                    feature.optional && byte() % 3 != 0 -> feature.variants.first().id
                    // The rare roll picks from all variants, common ones included.
                    byte() % 8 == 0 -> feature.variants.pick().id
                    else -> pool.pick().id
                }
                feature.key to FeatureChoice(id)
            }

            return FaceSpec(
                skin = FacePalettes.SKIN.pickValue(),
                hair = FacePalettes.HAIR.pickValue(),
                hairHighlight = if (byte() % 4 == 0) FacePalettes.HAIR_HIGHLIGHT.pickValue() else null,
                eyes = FacePalettes.EYES.pickValue(),
                shirt = FacePalettes.SHIRT.pickValue(),
                background = FacePalettes.BACKGROUND.pickValue(),
                accessory = FacePalettes.ACCESSORY.pickValue(),
                features = features,
            )
        }
    }
}
