package com.velvavo.bailiwick.faces

/**
 * Composes a [FaceSpec] into a back-to-front list of [DrawOp]s.
 *
 * Each feature is placed about the head by the size, position and tilt in its
 * [FeatureChoice]; paired features are drawn twice, mirrored about [CENTER_X].
 */
object FaceComposer {

    /** Horizontal centre of every face variant. */
    const val CENTER_X = 50f

    /** The face's vertical centre, the pivot for face-relative clips. */
    const val FACE_CENTER_Y = 56f

    /** Pivot for head-wide nudges (size, tilt): the head's centre. */
    private const val HEAD_PIVOT_Y = FACE_CENTER_Y

    /** Side length of the composition space. */
    const val SIZE = 100f

    /**
     * Order is back to front: background, neck, shirt, then features, so each op paints over the
     * ones before it.
     */
    fun compose(spec: FaceSpec): List<DrawOp> {
        val ops = mutableListOf<DrawOp>()
        val colors = Colors(spec)

        val facePlacement = spec.choice(Feature.FACE)
        val faceVariant = Feature.FACE.find(facePlacement.variant)
        // Head size and width scale about the head centre with no tilt, and every feature and the
        // neck is built on top of this.
        val pivot = Affine.about(CENTER_X, HEAD_PIVOT_Y, 0f, facePlacement.width * facePlacement.size, facePlacement.size)
        val faceShape = faceVariant.layers.first().ops

        // Background and shirt use the identity transform, so head size never changes them.
        ops += DrawOp(FaceParts.BACKGROUND.ops, colors.resolve(Fill.BACKGROUND, 1f), null, 0f, Affine.IDENTITY)
        // The neck is placed with the head's own transform so it moves with the face.
        addLayers(pivot, faceShape, ops, colors, listOf(FaceParts.NECK), pivot)
        ops += DrawOp(FaceParts.SHIRT.ops, colors.resolve(Fill.SHIRT, 1f), null, 0f, Affine.IDENTITY)

        fun feature(feature: Feature, basePlacement: Affine = Affine.IDENTITY, layers: (Variant) -> List<Layer>) =
            addFeature(spec, faceVariant, pivot, faceShape, ops, colors, feature, layers, basePlacement)

        // Hair is drawn twice: its back layers sit behind ears and face, its front layers over
        // everything but glasses.
        feature(Feature.HAIR) { it.back }
        feature(Feature.EARS) { it.layers }
        // The face takes its size and width once, through the head pivot, as the parts around it do.
        addLayers(pivot, faceShape, ops, colors, faceVariant.layers, pivot)
        feature(Feature.EYEBROWS) { it.layers }
        feature(Feature.EYES) { it.layers }
        feature(Feature.NOSE) { it.layers }
        feature(Feature.FACIAL_HAIR) { it.layers }
        feature(Feature.MOUTH) { it.layers }
        feature(Feature.HAIR) { it.layers }
        feature(Feature.GLASSES) { it.layers }
        return ops
    }

    /**
     * Draws one feature, and its mirror reflection when the feature is paired.
     */
    private fun addFeature(
        spec: FaceSpec,
        faceVariant: Variant,
        pivot: Affine,
        faceShape: List<PathOp>,
        ops: MutableList<DrawOp>,
        colors: Colors,
        feature: Feature,
        layers: (Variant) -> List<Layer>,
        basePlacement: Affine = Affine.IDENTITY,
    ) {
        val choice = spec.choice(feature)
        val authored = layers(feature.find(choice.variant))
        // A variant with no layers for this side draws nothing.
        if (authored.isEmpty()) return

        if (feature.paired) {
            val right = placement(faceVariant, pivot, feature, choice, x = 1f)
            addLayers(pivot, faceShape, ops, colors, authored, right)
            // The mirror is applied after the right-hand placement, so both copies keep the same
            // size and tilt and sit symmetric about the centre line.
            addLayers(pivot, faceShape, ops, colors, authored, Affine.mirrorX(CENTER_X).times(right))
        } else {
            addLayers(pivot, faceShape, ops, colors, authored, placement(faceVariant, pivot, feature, choice, 0f))
        }
    }

    /**
     * The whole-composition transform for one feature. [x] scales the pair spacing:
     * 1 for a paired feature, 0 for a single one.
     */
    private fun placement(face: Variant, pivot: Affine, feature: Feature, choice: FeatureChoice, x: Float): Affine {
        val ax = feature.anchorX(face)

        // Offset by the pair spacing and vertical nudge, then scale and tilt about the
        // feature's anchor.
        val nudge = Affine.translate(x * choice.spacing, choice.offsetY)
            .times(Affine.about(ax, feature.anchorY, choice.tilt, choice.size * choice.width, choice.size))

        // A feature authored at the origin is moved onto its anchor.
        val toAnchor = if (feature.authoredAtOrigin) Affine.translate(ax, feature.anchorY) else Affine.IDENTITY

        // The head pivot applies to every feature, so resizing the head carries all features with
        // it.
        return pivot.times(nudge).times(toAnchor)
    }

    private fun addLayers(
        creation: Affine,
        clip: List<PathOp>,
        ops: MutableList<DrawOp>,
        colors: Colors,
        layers: List<Layer>,
        placement: Affine,
    ) {
        // An empty layer list draws nothing. The first layer's path is the base clip for later
        // layers.
        val baseClip = layers.firstOrNull()?.ops ?: return
        for (layer in layers) {
            // This maps face-space shapes into the layer's own space, since the DrawOp applies the
            // placement again. For the neck, placement equals creation, so this is the identity.
            val inBase = placement.inverse().times(creation)
            val layerClip = when {
                layer.tied -> baseClip
                // Clips to the face outline scaled about the face centre; 0.9 clips to a shape 90%
                // the size.
                layer.dilate != null -> inBase.times(Affine.about(CENTER_X, FACE_CENTER_Y, 0f, layer.dilate, layer.dilate)).applyTo(clip)
                layer.clipOps != null -> inBase.applyTo(layer.clipOps!!)
                else -> null
            }
            // A layer whose path is "@face" draws the face outline itself.
            val ops2 = if (layer.d == Layer.FACE_OUTLINE) inBase.applyTo(clip) else layer.ops
            ops += DrawOp(ops2, colors.resolve(layer.fill, layer.opacity), colors.resolve(layer.strokeFill, layer.opacity), layer.strokeWidth, placement, layerClip)
        }
    }

    private class Colors(spec: FaceSpec) {
        /**
         * On dark skin, shadow and line colours are lightened rather than darkened so they stay
         * visible.
         */
        private val darkSkin = FaceColors.luminance(spec.skin) < 0.2f
        /**
         * Lips are the skin darkened by 18% and then mixed 35% toward a fixed red.
         */
        private val lips = FaceColors.mix(FaceColors.darken(spec.skin, 0.18f), 0xFFC4433E.toInt(), 0.35f)
        private val table: Map<Fill, Int> = mapOf(
            Fill.SKIN to spec.skin,
            Fill.SKIN_SHADOW to if (darkSkin) FaceColors.lighten(spec.skin, 0.22f) else FaceColors.darken(spec.skin, 0.16f),
            Fill.SKIN_LIGHT to FaceColors.lighten(spec.skin, 0.18f),
            Fill.HAIR to spec.hair,
            Fill.HAIR_SHADOW to FaceColors.darken(spec.hair, 0.18f),
            Fill.HAIR_LIGHT to (spec.hairHighlight ?: FaceColors.lighten(spec.hair, 0.16f)),
            Fill.BROW to FaceColors.darken(spec.hair, if (FaceColors.luminance(spec.hair) > 0.6f) 0.45f else 0.25f),
            Fill.EYE_WHITE to 0xFFFFFFFF.toInt(),
            Fill.IRIS to spec.eyes,
            Fill.PUPIL to 0xFF1A1A1A.toInt(),
            Fill.HIGHLIGHT to 0xFFFFFFFF.toInt(),
            Fill.LINE to if (darkSkin) FaceColors.lighten(spec.skin, 0.45f) else FaceColors.darken(spec.skin, 0.55f),
            Fill.LIPS to lips,
            Fill.LIP_LINE to FaceColors.darken(lips, 0.3f),
            Fill.MOUTH to 0xFF5A2A2E.toInt(),
            Fill.TEETH to 0xFFFFFFFF.toInt(),
            Fill.BLUSH to FaceColors.withAlpha(0xFFE57373.toInt(), 0.25f),
            Fill.SHIRT to spec.shirt,
            Fill.BACKGROUND to spec.background,
            Fill.FRAME to spec.accessory,
            Fill.LENS to FaceColors.withAlpha(0xFFFFFFFF.toInt(), 0.18f),
        )

        fun resolve(fill: Fill, alpha: Float): Int? {
            if (fill == Fill.NONE) return null
            // Throws if a fill other than NONE has no entry in the table.
            val rgb = table.getValue(fill)
            // Layer alpha multiplies the colour's own alpha: blush at 0.25 drawn at 0.5 gives
            // 0.125.
            return if (alpha >= 1f) rgb else FaceColors.withAlpha(rgb, alpha * ((rgb ushr 24 and 0xff) / 255f))
        }
    }
}
