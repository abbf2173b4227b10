/*
 * Builds the catalogue of drawable parts: fixed background, neck and shirt layers, plus one list
 * of Variants per Feature. Each Variant is a short list of styled Layers whose geometry is
 * SVG-style path data in a 100x100 space. variantsFor hands FaceComposer the list for a feature,
 * and FaceComposer treats each variant's first layer as its base, clipping later tied layers to
 * it, so the helpers here put the base first and tied detail after it. Faces, hair and facial hair
 * use face coordinates centred on x 50; ears, brows, eyes, noses, mouths and glasses are drawn
 * about (0, 0).
 */
package com.velvavo.bailiwick.faces

private val BACKGROUND_FILL = Fill.BACKGROUND

/**
 * The parts bin. Every variant is a small list of independently-styled vector
 * layers, drawn inside a shared virtual 100x100 "face space".
 */
internal object FaceParts {

    // ---- Shared paths ---------------------------------------------------

    private const val CAP = "M 21 52 C 19 28 32 12 50 12 C 68 12 81 28 79 52 C 78 50 77 49 75 50"
    /**
     * Continues CAP from its end point (75, 50) without a move command of its own. It runs a
     * forehead line peaking at y 27 and returns to CAP's start (21, 52), so Z closes a crescent of
     * hair. The custom hairlines in the hair list end with the same last curve for the same
     * reason.
     */
    private const val HAIRLINE_HIGH = "C 73 36 64 27 50 27 C 36 27 27 36 25 50 C 23 49 22 50 21 52 Z"
    private const val HAIRLINE_LOW = "C 73 40 64 32 50 32 C 36 32 27 40 25 50 C 23 49 22 50 21 52 Z"

    /**
     * An ellipse centred on (50, 72.5) with radii 11.5 by 4.2, drawn as two half arcs. The beard
     * masks append it as an extra closed subpath over the mouth, and stubbleDots keeps its dots
     * out of a slightly larger ellipse about the same centre.
     */
    private const val MOUTH_HOLE =
        "M 38.5 72.5 A 11.5 4.2 0 1 0 61.5 72.5 A 11.5 4.2 0 1 0 38.5 72.5 Z"
    /**
     * The top edge runs through the curve endpoints (0, 52), (34, 66), (50, 64.2), (66, 66) and
     * (100, 52), then the shape boxes down to y 120, past the 100-unit space. Beard layers carry a
     * dilate, so FaceComposer clips them to the face outline scaled about (50, 56), which trims
     * these wide sides.
     */
    private const val FULL_BEARD =
        "M 0 52 C 14 62 24 66 34 66 C 40 65 44 63.6 50 64.2 C 56 63.6 60 65 66 66 C 76 66 86 62 100 52 L 100 120 L 0 120 Z $MOUTH_HOLE"
    /**
     * Same construction as FULL_BEARD, but the sides start at y 60 and the cheek endpoints sit
     * lower, at y 70, with the centre dip at (50, 65).
     */
    private const val BOXED_BEARD =
        "M 0 60 C 16 70 26 72 36 70 C 42 68 46 64.5 50 65 C 54 64.5 58 68 64 70 C 74 72 84 70 100 60 L 100 120 L 0 120 Z $MOUTH_HOLE"
    /**
     * Only an ellipse around the mouth, centred on (50, 73) with radii 15 by 10.5, with MOUTH_HOLE
     * as its inner subpath.
     */
    private const val CIRCLE_BEARD =
        "M 35 73 A 15 10.5 0 1 1 65 73 A 15 10.5 0 1 1 35 73 Z $MOUTH_HOLE"
    /**
     * Like FULL_BEARD but with no mouth hole; its top edge falls to (50, 76) along the chin.
     */
    private const val CHIN_CURTAIN =
        "M 0 52 C 14 62 22 68 32 72 C 38 75 44 76 50 76 C 56 76 62 75 68 72 C 78 68 86 62 100 52 L 100 120 L 0 120 Z"
    /**
     * The region below a curve that is at y 62 at both sides and y 84 at x 50; the chin strap uses
     * it to limit its outline stroke to the jaw.
     */
    private const val JAW_MASK = "M 0 62 C 20 72 36 80 50 84 C 64 80 80 72 100 62 L 100 120 L 0 120 Z"
    /**
     * Four open curves. Two start at (30, 70) and (70, 70) and meet at (50, 94); two shorter ones
     * meet at (50, 92). beard() gives them the mask's dilate, so they get the same clip.
     */
    private const val BEARD_STRANDS =
        "M 30 70 C 36 82 42 90 50 94 M 70 70 C 64 82 58 90 50 94 M 40 78 C 42 86 46 90 50 92 M 60 78 C 58 86 54 90 50 92"

    // ---- Fixed layers ---------------------------------------------------

    val BACKGROUND = Layer("M 0 0 H 100 V 100 H 0 Z", BACKGROUND_FILL)
    /**
     * A rectangle from x 41 to 59 and y 74 to 92. FaceComposer places it with the head transform
     * and draws it before the face, so the face covers its top. At unit head size, the shirt drawn
     * next covers its lower end below about y 89.
     */
    val NECK = Layer("M 41 74 H 59 V 92 H 41 Z", Fill.SKIN_SHADOW)
    /**
     * Shoulders from x 10 to 90, with a collar curve dipping to about y 89.25 at x 50. It is drawn
     * with the identity transform, so it stays fixed while head size and tilt change.
     */
    val SHIRT = Layer(
        "M 10 100 C 10 90 24 86 38 84 C 41 91 59 91 62 84 C 76 86 90 90 90 100 Z",
        Fill.SHIRT
    )

    // ---- Face shapes ----------------------------------------------------

    private fun face(id: String, label: String, lean: Lean, earX: Float, d: String) =
        Variant(id, label, lean, layers = listOf(Layer(d, Fill.SKIN)), earX = earX)

    /**
     * Each face is a single SKIN layer whose path is symmetric about x 50. FaceComposer takes that
     * layer's ops as the face shape. The face shape is both the clip for layers with a dilate and
     * the path drawn in place of Layer.FACE_OUTLINE.
     */
    val faces = listOf(
        face("oval", "Oval", Lean.NEUTRAL, 26f,
            "M 50 22 C 67 22 76 38 76 56 C 76 76 64 90 50 90 C 36 90 24 76 24 56 C 24 38 33 22 50 22 Z"),
        face("round", "Round", Lean.NEUTRAL, 28f,
            "M 50 22 C 70 22 78 40 78 57 C 78 76 66 90 50 90 C 34 90 22 76 22 57 C 22 40 30 22 50 22 Z"),
        face("square", "Square", Lean.MASC, 26f,
            "M 38 22 L 62 22 C 72 22 76 30 76 40 L 76 72 C 76 82 68 90 58 90 L 42 90 C 32 90 24 82 24 72 L 24 40 C 24 30 28 22 38 22 Z"),
        face("heart", "Heart", Lean.FEM, 28f,
            "M 50 22 C 70 22 78 36 78 52 C 78 70 62 86 50 91 C 38 86 22 70 22 52 C 22 36 30 22 50 22 Z"),
        face("long", "Long", Lean.NEUTRAL, 25f,
            "M 50 18 C 66 18 75 34 75 56 C 75 78 64 93 50 93 C 36 93 25 78 25 56 C 25 34 34 18 50 18 Z"),
        face("diamond", "Diamond", Lean.NEUTRAL, 27f,
            "M 50 22 C 60 22 72 32 77 54 C 73 74 62 88 50 90 C 38 88 27 74 23 54 C 28 32 40 22 50 22 Z"),
    )

    // ---- Ears -----------------------------------------------------------

    private fun ear(id: String, label: String, lean: Lean, outer: String, inner: String, rare: Boolean = false) =
        Variant(id, label, lean, layers = listOf(Layer(outer, Fill.SKIN), Layer(inner, Fill.SKIN_SHADOW, opacity = 0.55f)), rare = rare)

    /**
     * Each ear is an outer SKIN shape with an inner SKIN_SHADOW shape at 0.55 opacity drawn over
     * it. Both are centred about (0, 0), and the inner shape lies inside the outer one.
     */
    val ears = listOf(
        ear("medium", "Medium", Lean.NEUTRAL,
            "M -3 -7 C 3 -10 9 -5 8 2 C 7 7 3 9 -3 7 Z",
            "M -2 -3 C 1 -5 5 -3 4.5 1 C 4 4 1.5 5 -2 4 Z"),
        ear("small", "Small", Lean.NEUTRAL,
            "M -3 -5 C 2 -8 7 -4 6 1 C 5 5 2 7 -3 5 Z",
            "M -2 -2 C 1 -4 4 -2 3.5 1 C 3 3.5 1 4 -2 3 Z"),
        ear("large", "Large", Lean.NEUTRAL,
            "M -3 -8 C 4 -12 12 -6 10 3 C 9 9 4 11 -3 8 Z",
            "M -2 -4 C 2 -7 7 -4 6 1 C 5 5 2 6 -2 5 Z"),
        ear("pointed", "Pointed", Lean.NEUTRAL,
            "M -3 -6 C 2 -9 9 -13 14 -16 C 10 -8 10 0 7 3 C 5 6 2 7 -3 6 Z",
            "M -2 -2 C 2 -5 6 -6 8 -8 C 6 -3 5 1 3 2 C 1 3 0 3 -2 3 Z",
            rare = true),
    )

    // ---- Hair -----------------------------------------------------------

    private val FRONT_TEXTURE = listOf(
        Layer("M 26 36 C 30 22 40 15 54 14", strokeFill = Fill.HAIR_LIGHT, strokeWidth = 4f, tied = true, opacity = 0.55f),
        Layer("M 34 28 C 40 20 50 17 64 18", strokeFill = Fill.HAIR_LIGHT, strokeWidth = 1.8f, tied = true, opacity = 0.6f),
        Layer("M 42 13 C 39 18 37 23 36 29 M 52 12 C 51 18 50 23 50 29 M 62 14 C 64 19 66 24 67 30 M 72 20 C 74 26 75 32 76 40 M 30 22 C 27 28 25 34 24 42",
            strokeFill = Fill.HAIR_SHADOW, strokeWidth = 1.2f, tied = true, opacity = 0.55f),
    )

    /**
     * Long strands reaching y 100, all tied, so each is clipped to the back's base shape. hairV
     * splices them in right after that base, but only for textured styles that have a back.
     */
    private val BACK_TEXTURE = listOf(
        Layer("M 22 44 C 19 62 20 80 22 100 M 32 30 C 29 54 30 78 31 100 M 68 30 C 71 54 70 78 69 100 M 78 44 C 81 62 80 80 78 100 M 50 12 C 49 40 50 70 50 100",
            strokeFill = Fill.HAIR, strokeWidth = 2.2f, tied = true, opacity = 0.5f),
        Layer("M 27 36 C 24 58 25 80 26 100 M 40 20 C 38 50 38 76 39 100 M 60 20 C 62 50 62 76 61 100 M 73 36 C 76 58 75 80 74 100",
            strokeFill = Fill.HAIR_SHADOW, strokeWidth = 1.1f, tied = true, opacity = 0.6f),
    )

    // Textured hair gets the shared strand texture right after its base layer.
    private fun hairV(
        id: String,
        label: String,
        lean: Lean,
        front: List<Layer>,
        back: List<Layer> = emptyList(),
        textured: Boolean = true,
    ) = Variant(
        id, label, lean,
        back = if (back.isNotEmpty() && textured) listOf(back.first()) + BACK_TEXTURE + back.drop(1) else back,
        layers = if (front.isNotEmpty() && textured) listOf(front.first()) + FRONT_TEXTURE + front.drop(1) else front,
    )

    /** Rounded vertical strands, one per x, running from its top to its bottom. */
    private fun strands(xs: List<Float>, tops: List<Float>, bottoms: List<Float>, width: Float): String {
        // For the first locs strand, x 13 and width 5 give r 2.5 and "M 10.5 46.0 A 2.5 2.5 0 0 1
        // 15.5 46.0 L 15.5 84.0 A 2.5 2.5 0 0 1 10.5 84.0 Z". That is a capsule whose arcs bulge r
        // past its top and bottom.
        val r = width / 2f
        // Walks xs by index, so tops and bottoms need at least as many entries as xs or the lookup
        // throws; an empty xs yields an empty string.
        return xs.indices.joinToString(" ") { i ->
            val x = xs[i]
            val top = tops[i]
            val bottom = bottoms[i]
            "M ${x - r} $top A $r $r 0 0 1 ${x + r} $top L ${x + r} $bottom A $r $r 0 0 1 ${x - r} $bottom Z"
        }
    }

    /**
     * Each style's back layers are drawn before the ears and face, and its front layers after the
     * mouth, so the face hides whatever of the back lies under it. Curly, afro and locs turn the
     * shared texture off, and afro carries its own tied highlight strokes. Bald has no layers at
     * all, so hairV adds no texture and FaceComposer skips both hair passes.
     */
    val hair = listOf(
        hairV("short", "Short", Lean.NEUTRAL, front = listOf(
            Layer("$CAP $HAIRLINE_HIGH", Fill.HAIR))),
        hairV("crop", "Crop", Lean.MASC, front = listOf(
            Layer("M 22 48 C 21 28 33 15 50 15 C 67 15 79 28 78 48 C 77 47 76 46 75 47 C 73 36 64 28 50 28 C 36 28 27 36 25 47 C 24 46 23 47 22 48 Z", Fill.HAIR))),
        hairV("sidepart", "Side part", Lean.NEUTRAL, front = listOf(
            Layer("$CAP C 74 36 66 26 56 26 C 48 26 42 30 36 36 C 32 39 28 44 25 50 C 23 49 22 50 21 52 Z", Fill.HAIR),
            Layer("M 67 15 C 65 19 63 23 62 26.5", strokeFill = Fill.HAIR_SHADOW, strokeWidth = 1.2f))),
        hairV("quiff", "Quiff", Lean.MASC, front = listOf(
            Layer("M 21 52 C 19 28 30 14 44 10 C 52 2 64 2 70 8 C 76 14 80 30 79 52 C 78 50 77 49 75 50 $HAIRLINE_HIGH", Fill.HAIR),
            Layer("M 48 12 C 54 7 62 6 68 10", strokeFill = Fill.HAIR_LIGHT, strokeWidth = 1.5f))),
        hairV("curly", "Curly", Lean.NEUTRAL, front = listOf(
            Layer("M 21 52 C 16 46 16 38 20 34 C 16 28 20 20 26 20 C 26 12 34 8 40 11 C 44 5 54 5 58 10 C 64 6 72 10 72 17 C 80 18 84 26 80 32 C 85 38 84 46 79 52 C 78 50 77 49 75 50 $HAIRLINE_HIGH", Fill.HAIR),
            Layer("M 30 22 C 32 18 36 18 38 21 M 46 14 C 48 11 53 11 55 14 M 62 20 C 64 16 69 17 70 21", strokeFill = Fill.HAIR_SHADOW, strokeWidth = 1.2f)),
            textured = false),
        hairV("bob", "Bob", Lean.FEM,
            front = listOf(
                Layer("$CAP C 74 40 68 34 62 34 C 56 34 52 36 50 38 C 48 36 44 34 38 34 C 32 34 27 40 25 50 C 23 49 22 50 21 52 Z", Fill.HAIR)),
            back = listOf(
                Layer("M 17 44 C 17 20 32 10 50 10 C 68 10 83 20 83 44 L 83 68 C 83 76 78 78 72 76 L 28 76 C 22 78 17 76 17 68 Z", Fill.HAIR_SHADOW))),
        hairV("long", "Long", Lean.FEM,
            front = listOf(
                Layer("$CAP C 73 36 64 28 52 25 L 50 29 L 48 25 C 36 28 27 36 25 50 C 23 49 22 50 21 52 Z", Fill.HAIR)),
            back = listOf(
                Layer("M 15 44 C 15 18 32 9 50 9 C 68 9 85 18 85 44 L 87 100 L 13 100 Z", Fill.HAIR_SHADOW))),
        hairV("wavy", "Wavy", Lean.FEM,
            front = listOf(
                Layer("$CAP C 74 38 68 30 62 28 C 56 26 50 27 46 30 C 40 32 32 36 28 42 C 26 45 25 48 25 50 C 23 49 22 50 21 52 Z", Fill.HAIR)),
            back = listOf(
                Layer("M 16 44 C 16 18 32 9 50 9 C 68 9 84 18 84 44 C 88 56 82 64 86 74 C 90 84 82 92 86 100 L 14 100 C 18 92 10 84 14 74 C 18 64 12 56 16 44 Z", Fill.HAIR_SHADOW))),
        hairV("ponytail", "Ponytail", Lean.NEUTRAL,
            front = listOf(
                Layer("$CAP $HAIRLINE_HIGH", Fill.HAIR)),
            back = listOf(
                Layer("M 68 22 C 80 20 90 30 88 44 C 86 56 92 70 86 84 C 82 90 74 88 74 80 C 76 66 70 56 74 44 C 76 36 70 30 68 22 Z", Fill.HAIR_SHADOW))),
        hairV("bun", "Bun", Lean.NEUTRAL,
            front = listOf(
                Layer("$CAP $HAIRLINE_HIGH", Fill.HAIR)),
            back = listOf(
                Layer("M 50 2 A 10 9 0 1 1 49.9 2 Z", Fill.HAIR_SHADOW))),
        hairV("pixie", "Pixie", Lean.FEM, front = listOf(
            Layer("M 21 52 C 18 30 30 12 50 12 C 70 12 82 30 79 52 C 78 50 77 49 75 50 C 74 42 72 36 68 32 L 64 36 L 62 30 L 56 34 L 54 28 L 46 32 L 42 28 L 40 34 L 34 31 C 29 36 26 44 25 50 C 23 49 22 50 21 52 Z", Fill.HAIR))),
        hairV("afro", "Afro", Lean.NEUTRAL,
            front = listOf(
                Layer("M 24 58 C 14 40 24 8 50 8 C 76 8 86 40 76 58 L 75 50 C 73 36 64 29 50 29 C 36 29 27 36 25 50 Z", Fill.HAIR),
                Layer("M 30 36 C 32 22 40 14 52 12 M 36 44 C 36 30 42 22 52 20", strokeFill = Fill.HAIR_LIGHT, strokeWidth = 2.5f, tied = true, opacity = 0.35f)),
            back = listOf(
                Layer("M 50 2 C 74 2 92 20 92 44 C 92 66 76 84 50 84 C 24 84 8 66 8 44 C 8 20 26 2 50 2 Z", Fill.HAIR_SHADOW),
                Layer("M 18 30 C 26 16 38 8 50 8 M 14 46 C 18 30 30 18 46 14 M 84 30 C 76 16 64 8 52 8", strokeFill = Fill.HAIR, strokeWidth = 2.5f, tied = true, opacity = 0.5f)),
            textured = false),
        hairV("locs", "Locs", Lean.NEUTRAL,
            front = listOf(
                Layer("$CAP $HAIRLINE_HIGH", Fill.HAIR),
                Layer("M 30 20 C 36 15 44 13 50 13 M 36 16 C 42 13 48 12 56 13 M 50 13 C 58 13 66 16 72 22", strokeFill = Fill.HAIR_SHADOW, strokeWidth = 1.2f)),
            back = listOf(
                Layer(strands(
                    listOf(13f, 18f, 23f, 28f, 33f, 38f, 62f, 67f, 72f, 77f, 82f, 87f),
                    listOf(46f, 38f, 32f, 27f, 23f, 21f, 21f, 23f, 27f, 32f, 38f, 46f),
                    listOf(84f, 90f, 94f, 88f, 92f, 86f, 90f, 86f, 94f, 88f, 92f, 84f),
                    5f
                ), Fill.HAIR_SHADOW)),
            textured = false),
        hairV("shag", "Shag", Lean.NEUTRAL,
            front = listOf(
                Layer("$CAP C 74 40 70 34 64 32 L 60 38 L 56 32 L 50 36 L 44 32 L 40 38 L 36 32 C 30 34 26 40 25 50 C 23 49 22 50 21 52 Z", Fill.HAIR)),
            back = listOf(
                Layer("M 16 44 C 16 18 32 9 50 9 C 68 9 84 18 84 44 L 86 72 L 80 68 L 78 78 L 72 72 L 70 80 L 64 74 L 60 82 L 50 76 L 40 82 L 36 74 L 30 80 L 28 72 L 22 78 L 20 68 L 14 72 Z", Fill.HAIR_SHADOW))),
        hairV("bald", "Bald", Lean.NEUTRAL, front = emptyList()),
    )

    // ---- Eyebrows -------------------------------------------------------

    private fun browStroke(id: String, label: String, lean: Lean, d: String, width: Float) =
        Variant(id, label, lean, layers = listOf(Layer(d, strokeFill = Fill.BROW, strokeWidth = width)))

    /**
     * Brows are strokes about (0, 0) spanning x -8 to 8; soft spans 7 and bushy 9 each side. They
     * use BROW, which FaceComposer makes by darkening the hair colour by 0.45 when its luminance
     * is above 0.6, and by 0.25 otherwise. Bushy is the only filled brow and adds a 1-unit outline
     * in the same colour.
     */
    val brows = listOf(
        browStroke("natural", "Natural", Lean.NEUTRAL, "M -8 1 C -4 -3 3 -3 8 0", 2.2f),
        browStroke("arched", "Arched", Lean.FEM, "M -8 2 C -5 -4 2 -5 8 0", 1.4f),
        browStroke("straight", "Straight", Lean.MASC, "M -8 0 L 8 -0.5", 3f),
        browStroke("angled", "Angled", Lean.NEUTRAL, "M -8 2 C -4 -1 2 -3 8 -2", 2.4f),
        browStroke("soft", "Soft", Lean.NEUTRAL, "M -7 1.5 C -5 -3 5 -3 7 1.5", 2f),
        Variant("bushy", "Bushy", Lean.MASC, layers = listOf(
            Layer("M -9 2 C -6 -3 2 -5 9 -1 C 8 1 5 0 2 0.5 C -2 1 -6 3 -9 2 Z",
                Fill.BROW, strokeFill = Fill.BROW, strokeWidth = 1f))),
    )

    // ---- Eyes -----------------------------------------------------------

    private fun circle(cx: Float, cy: Float, r: Float) = "M ${cx - r} $cy A $r $r 0 1 0 ${cx + r} $cy A $r $r 0 1 0 ${cx - r} $cy Z"

    /**
     * Layers run white first, then iris, pupil and highlight, all tied and so clipped to the
     * white, then the unclipped lid stroke and any extras. For round (irisR 3.8, irisY 0.5), the
     * iris is centred at (0, 0.5) with r 3.8 and the pupil has r 1.9. The highlight sits at (1.33,
     * -1.02) with r 1.064.
     */
    private fun eye(
        id: String,
        label: String,
        lean: Lean,
        white: String,
        irisR: Float,
        irisY: Float,
        lid: String,
        lidWidth: Float,
        extra: List<Layer> = emptyList(),
    ) = Variant(id, label, lean, layers = listOf(
        Layer(white, Fill.EYE_WHITE),
        Layer(circle(0f, irisY, irisR), Fill.IRIS, tied = true),
        Layer(circle(0f, irisY, 0.5f * irisR), Fill.PUPIL, tied = true),
        Layer(circle(0.35f * irisR, irisY - 0.4f * irisR, irisR * 0.28f), Fill.HIGHLIGHT, tied = true),
        Layer(lid, strokeFill = Fill.LINE, strokeWidth = lidWidth)
    ) + extra)

    /**
     * Hooded's extra SKIN shape comes after the lid stroke, so it paints over the upper white and
     * iris down to about y -2.25, on the lid line. Winged's lid runs on to (11, -3), past the
     * white. Happy is a lone stroke, so there is no white and nothing is clipped.
     */
    val eyes = listOf(
        eye("round", "Round", Lean.NEUTRAL, "M -7 0 A 7 6 0 1 0 7 0 A 7 6 0 1 0 -7 0 Z", 3.8f, 0.5f,
            "M -7 -0.5 C -4 -6.5 4 -6.5 7 -0.5", 1.2f),
        eye("almond", "Almond", Lean.NEUTRAL, "M -8 0 C -5 -6 5 -6 8 0 C 5 5 -5 5 -8 0 Z", 3.6f, 0.3f,
            "M -8 0 C -5 -6 5 -6 8 0", 1.2f),
        eye("doe", "Doe", Lean.FEM, "M -8 0.5 C -6 -7 6 -7 8 0.5 C 6 7 -6 7 -8 0.5 Z", 4.6f, 0.8f,
            "M -8 0.5 C -6 -7 6 -7 8 0.5", 1.4f,
            extra = listOf(Layer("M 6 -4.5 L 8.5 -7 M 7.6 -2.5 L 10.5 -4", strokeFill = Fill.LINE, strokeWidth = 1.1f))),
        eye("narrow", "Narrow", Lean.MASC, "M -8 0 C -5 -4 5 -4 8 0 C 5 4 -5 4 -8 0 Z", 3.5f, 0f,
            "M -8 0 C -5 -4 5 -4 8 0", 1.6f),
        eye("hooded", "Hooded", Lean.NEUTRAL, "M -8 0 C -5 -6 5 -6 8 0 C 5 5 -5 5 -8 0 Z", 3.6f, 0.5f,
            "M -8 0 C -5 -3 5 -3 8 0", 1.2f,
            extra = listOf(Layer("M -8.5 0 C -5 -7 5 -7 8.5 0 C 5 -3 -5 -3 -8.5 0 Z", Fill.SKIN))),
        eye("winged", "Winged", Lean.FEM, "M -8 0 C -5 -6 5 -6 8 0 C 5 5 -5 5 -8 0 Z", 3.8f, 0.3f,
            "M -8 0 C -5 -6 5 -6 8 0 L 11 -3", 1.8f,
            extra = listOf(Layer("M -6 3 C -3 4.5 3 4.5 6 3", strokeFill = Fill.LINE, strokeWidth = 0.8f))),
        Variant("happy", "Happy", Lean.NEUTRAL, layers = listOf(
            Layer("M -7 1.5 C -4 -5 4 -5 7 1.5", strokeFill = Fill.LINE, strokeWidth = 1.6f))),
    )

    // ---- Noses ----------------------------------------------------------

    private fun nose(id: String, label: String, lean: Lean, d: String, width: Float = 1.6f) =
        Variant(id, label, lean, layers = listOf(Layer(d, strokeFill = Fill.SKIN_SHADOW, strokeWidth = width)))

    /**
     * Each nose is one open SKIN_SHADOW stroke about (0, 0), 1.6 wide unless a width is given.
     * Straight, pointed, aquiline and upturned start near y -9 or -8 to draw the bridge.
     */
    val noses = listOf(
        nose("button", "Button", Lean.NEUTRAL, "M -3.5 2 C -2.5 5 2.5 5 3.5 2"),
        nose("straight", "Straight", Lean.NEUTRAL, "M 1 -9 L 2.5 2 C 2.8 4.8 -2.5 5.2 -3.5 3"),
        nose("wide", "Wide", Lean.NEUTRAL, "M -5.5 1.5 C -5 5.5 5 5.5 5.5 1.5 M -5.5 1.5 C -6.5 -0.5 -4.5 -1.5 -3 0.5 M 5.5 1.5 C 6.5 -0.5 4.5 -1.5 3 0.5"),
        nose("pointed", "Pointed", Lean.NEUTRAL, "M 0 -9 L 4 3 L -2 3.5"),
        nose("aquiline", "Aquiline", Lean.MASC, "M 0 -9 C 4.5 -6 5 0 3 3.5 L -2 4"),
        nose("upturned", "Upturned", Lean.FEM, "M -0.5 -8 C 1 -4 2.5 0 1.5 3 C 0.5 4.5 -2.5 4.5 -4 2.5"),
    )

    // ---- Mouths ---------------------------------------------------------

    val mouths = listOf(
        Variant("smile", "Smile", Lean.NEUTRAL, layers = listOf(
            Layer("M -8 -1.5 C -4 4.5 4 4.5 8 -1.5 C 4 0.5 -4 0.5 -8 -1.5 Z", Fill.LIPS),
            Layer("M -8 -1.5 C -4 0.5 4 0.5 8 -1.5", strokeFill = Fill.LIP_LINE, strokeWidth = 0.8f))),
        Variant("neutral", "Neutral", Lean.NEUTRAL, layers = listOf(
            Layer("M -7 0 C -3 -1.5 3 -1.5 7 0 C 3 2 -3 2 -7 0 Z", Fill.LIPS),
            Layer("M -7 0 C -3 0.2 3 0.2 7 0", strokeFill = Fill.LIP_LINE, strokeWidth = 0.7f))),
        Variant("full", "Full", Lean.FEM, layers = listOf(
            Layer("M -8 0 C -5 -3.5 -2 -3.5 0 -1.5 C 2 -3.5 5 -3.5 8 0 Z", Fill.LIPS),
            Layer("M -8 0 C -4 5.5 4 5.5 8 0 Z", Fill.LIPS),
            Layer("M -8 0 C -3 1 3 1 8 0", strokeFill = Fill.LIP_LINE, strokeWidth = 0.8f))),
        Variant("grin", "Grin", Lean.NEUTRAL, layers = listOf(
            Layer("M -9 -1 C -5 8 5 8 9 -1 Z", Fill.MOUTH),
            Layer("M -7.5 -0.5 C -4 2.5 4 2.5 7.5 -0.5 Z", Fill.TEETH, tied = true),
            Layer("M -9 -1 C -4 0.5 4 0.5 9 -1", strokeFill = Fill.LIP_LINE, strokeWidth = 1f))),
        Variant("smirk", "Smirk", Lean.NEUTRAL, layers = listOf(
            Layer("M -7 1 C -3 3 3 2 8 -2", strokeFill = Fill.LIP_LINE, strokeWidth = 1.6f))),
        Variant("thin", "Thin", Lean.MASC, layers = listOf(
            Layer("M -9 0 C -5 -1.2 5 -1.2 9 0 C 5 1.4 -5 1.4 -9 0 Z", Fill.LIPS, opacity = 0.7f),
            Layer("M -9 0 C -5 0.3 5 0.3 9 0", strokeFill = Fill.LIP_LINE, strokeWidth = 0.9f))),
        Variant("laugh", "Laugh", Lean.NEUTRAL, layers = listOf(
            Layer("M -8 -2 C -4 9 4 9 8 -2 Z", Fill.MOUTH),
            Layer("M -6.5 -1.5 C -3 1 3 1 6.5 -1.5 Z", Fill.TEETH, tied = true),
            Layer("M -4 5 C -2 2.5 2 2.5 4 5 C 2 7.5 -2 7.5 -4 5 Z", Fill.LIPS, tied = true),
            Layer("M -8 -2 C -4 -0.5 4 -0.5 8 -2", strokeFill = Fill.LIP_LINE, strokeWidth = 1f))),
        Variant("small", "Small", Lean.NEUTRAL, layers = listOf(
            Layer("M -5 0 C -2.5 3 2.5 3 5 0", strokeFill = Fill.LIP_LINE, strokeWidth = 1.6f))),
        Variant("pout", "Pout", Lean.FEM, layers = listOf(
            Layer("M -5 0 C -3 -3 -1 -3 0 -1.5 C 1 -3 3 -3 5 0 Z", Fill.LIPS),
            Layer("M -5 0 C -3 4 3 4 5 0 Z", Fill.LIPS),
            Layer("M -5 0 C -2 0.8 2 0.8 5 0", strokeFill = Fill.LIP_LINE, strokeWidth = 0.7f))),
    )

    // ---- Facial hair ----------------------------------------------------

    /** Deterministic stubble: small dots below the jaw line, skipping the mouth. */
    private fun stubbleDots(): String {
        // These are points on FULL_BEARD's upper edge. (34, 66), (50, 64.2) and (66, 66) are its
        // curve endpoints and the rest approximate its curves, so cheek() follows a
        // piecewise-linear jaw line.
        val jaw = floatArrayOf(0f, 14f, 24f, 34f, 50f, 66f, 76f, 86f, 100f)
        val jawY = floatArrayOf(52f, 60f, 65f, 66f, 64.2f, 66f, 65f, 60f, 52f)
        // Finds the segment that holds x and interpolates linearly. The loop stops at the last
        // segment, so x outside 0..100 extrapolates from an end segment. At x 40 it stops at i 3
        // (34 to 50), t is 0.375, and the result is 66 - 1.8 * 0.375 = 65.325.
        fun cheek(x: Float): Float {
            var i = 0
            while (i < jaw.size - 2 && x > jaw[i + 1]) i++
            val t = (x - jaw[i]) / (jaw[i + 1] - jaw[i])
            return jawY[i] + (jawY[i + 1] - jawY[i]) * t
        }
        // The fixed seed makes the dots identical on every run. jitter() is called twice per grid
        // cell, in order, so changing the grid moves every later dot.
        var seed = 12345L
        fun jitter(): Float {
            // A 64-bit linear congruential step; Long multiplication wraps on overflow, and the
            // sequence depends on that.
            seed = seed * 6364136223846793005L + 1442695040888963407L
            // ushr 33 keeps the top 31 bits, which are never negative, so % 1000 gives 0..999 and
            // the result lies in [-0.5, 0.499]. Scaled by 1.4 below, each dot moves at most 0.7
            // from its grid point.
            return (((seed ushr 33) % 1000) / 1000f - 0.5f)
        }
        val sb = StringBuilder()
        // Rows and columns step 2.3 over y 54 to below 98 and x 24 to below 77. Dots outside the
        // face are left for the dilate-1 clip that the stubble layers get in facialHair.
        var y = 54f
        while (y < 98f) {
            var x = 24f
            while (x < 77f) {
                val px = x + jitter() * 1.4f
                val py = y + jitter() * 1.4f
                // An ellipse test about (50, 72.5) with radii 12.5 and 5. It is one unit wider and
                // 0.8 taller than MOUTH_HOLE, so dots keep a margin from the mouth.
                val mouthDx = (px - 50f) / 12.5f
                val mouthDy = (py - 72.5f) / 5f
                val inMouth = mouthDx * mouthDx + mouthDy * mouthDy < 1f
                // Keeps a dot only if it lies more than 1 unit below the jaw line; at px 40 that
                // means py above 66.325.
                if (py > cheek(px) + 1f && !inMouth) {
                    // Each dot is a circle of radius 0.5: a move to its left edge, then two
                    // relative half arcs of width 1, out and back.
                    sb.append("M ").append(px - 0.5f).append(" ").append(py)
                        .append(" a 0.5 0.5 0 1 0 1 0 a 0.5 0.5 0 1 0 -1 0 Z ")
                }
                x += 2.3f
            }
            y += 2.3f
        }
        // trim drops the trailing space; with no dots kept the result is empty.
        return sb.toString().trim()
    }

    /**
     * Every mustache is Lean.MASC, with its HAIR shape first and extras such as the handlebar tips
     * after it. Their paths are in face coordinates near (50, 67) and are passed no dilate.
     */
    private fun mustache(id: String, label: String, d: String, extra: List<Layer> = emptyList()) =
        Variant(id, label, Lean.MASC, layers = listOf(Layer(d, Fill.HAIR)) + extra)

    /**
     * The mask and strands share one dilate, so both are clipped to the same enlarged face
     * outline; listOfNotNull drops the moustache slot when it is null.
     */
    private fun beard(id: String, label: String, mask: String, dilate: Float, moustache: Layer? = null) =
        Variant(id, label, Lean.MASC, layers = listOfNotNull(
            Layer(mask, Fill.HAIR, dilate = dilate),
            Layer(BEARD_STRANDS, strokeFill = Fill.HAIR_SHADOW, strokeWidth = 1.1f, opacity = 0.5f, dilate = dilate),
            moustache))

    /**
     * Dilate scales the face outline about (50, 56) before it clips a beard. With 1.07, a face
     * edge at x 76 moves to 50 + 26 * 1.07 = 77.82, so the beard stands just past the cheek, while
     * stubble's 1 stays inside. None has no layers, so FaceComposer draws nothing for it. Chin
     * strap strokes Layer.FACE_OUTLINE 5 wide, which FaceComposer swaps for the chosen face's
     * outline, limited by JAW_MASK.
     */
    val facialHair = listOf(
        Variant("none", "None", Lean.NEUTRAL),
        Variant("stubble", "Stubble", Lean.MASC, layers = listOf(
            Layer(FULL_BEARD, Fill.HAIR, opacity = 0.22f, dilate = 1f),
            Layer(stubbleDots(), Fill.HAIR, opacity = 0.55f, dilate = 1f))),
        mustache("mustache", "Mustache",
            "M 37 67 C 40 64 45 63 50 64.6 C 55 63 60 64 63 67 C 60 69 55 69.5 50 68.6 C 45 69.5 40 69 37 67 Z"),
        mustache("chevron", "Chevron",
            "M 36 67.5 C 40 63 46 62.5 50 63.8 C 54 62.5 60 63 64 67.5 C 60 70 55 70.5 50 70 C 45 70.5 40 70 36 67.5 Z"),
        mustache("handlebar", "Handlebar",
            "M 37 67 C 40 64 45 63 50 64.6 C 55 63 60 64 63 67 C 60 69 55 69.5 50 68.6 C 45 69.5 40 69 37 67 Z",
            extra = listOf(Layer("M 37.5 67 C 34 68.5 32 66.5 33.5 64 M 62.5 67 C 66 68.5 68 66.5 66.5 64",
                strokeFill = Fill.HAIR, strokeWidth = 1.7f))),
        mustache("pencil", "Pencil",
            "M 39 67.6 C 44 66.2 48 65.9 50 66.3 C 52 65.9 56 66.2 61 67.6 C 56 68.6 52 68.8 50 68.6 C 48 68.8 44 68.6 39 67.6 Z"),
        mustache("walrus", "Walrus",
            "M 35 66 C 40 62 46 62 50 63.5 C 54 62 60 62 65 66 C 64 72 58 73.5 54 71.5 C 52 70.5 48 70.5 46 71.5 C 42 73.5 36 72 35 66 Z"),
        beard("full", "Full beard", FULL_BEARD, dilate = 1.07f),
        beard("boxed", "Boxed beard", BOXED_BEARD, dilate = 1.03f),
        beard("circle", "Circle beard", CIRCLE_BEARD, dilate = 1.06f),
        beard("curtain", "Chin curtain", CHIN_CURTAIN, dilate = 1.07f),
        Variant("chinstrap", "Chin strap", Lean.MASC, layers = listOf(
            Layer(Layer.FACE_OUTLINE, strokeFill = Fill.HAIR, strokeWidth = 5f, clipD = JAW_MASK),
        )),
    )

    // ---- Glasses --------------------------------------------------------

    private fun glasses(id: String, label: String, lean: Lean, lens: String,
                        bridge: String = "M -5 -1 C -3 -3 3 -3 5 -1",
                        arms: String = "M -19 -1 L -26 -3 M 19 -1 L 26 -3") =
        Variant(id, label, lean, layers = listOf(
            Layer(lens, Fill.LENS, strokeFill = Fill.FRAME, strokeWidth = 1.4f),
            Layer(bridge, strokeFill = Fill.FRAME, strokeWidth = 1.2f),
            Layer(arms, strokeFill = Fill.FRAME, strokeWidth = 1.2f),
        ))

    /**
     * Each variant puts both lenses in one path, at x -12 and 12 about (0, 0), with the bridge and
     * both arms as separate stroked layers, so a whole pair is one drawing. Lenses use the faint
     * LENS fill, and every part is stroked in FRAME, which FaceComposer takes from the spec's
     * accessory colour.
     */
    val glasses = listOf(
        Variant("none", "None", Lean.NEUTRAL),
        glasses("round", "Round", Lean.NEUTRAL,
            circle(-12f, 0f, 7f) + " " + circle(12f, 0f, 7f)),
        glasses("square", "Square", Lean.NEUTRAL,
            "M -19 -5 L -6 -5 Q -5 -5 -5 -4 L -5 4 Q -5 5 -6 5 L -19 5 Q -20 5 -20 4 L -20 -4 Q -20 -5 -19 -5 Z " +
                "M 6 -5 L 19 -5 Q 20 -5 20 -4 L 20 4 Q 20 5 19 5 L 6 5 Q 5 5 5 4 L 5 -4 Q 5 -5 6 -5 Z",
            arms = "M -20 -2 L -26 -4 M 20 -2 L 26 -4"),
        glasses("cateye", "Cat-eye", Lean.FEM,
            "M -21 -5 C -16 -4 -7 -6 -5 -2 C -4 3 -8 6 -12 6 C -17 6 -21 3 -21 -5 Z " +
                "M 21 -5 C 16 -4 7 -6 5 -2 C 4 3 8 6 12 6 C 17 6 21 3 21 -5 Z",
            arms = "M -21 -4 L -26 -5 M 21 -4 L 26 -5"),
        glasses("aviator", "Aviator", Lean.MASC,
            "M -20 -4 C -17 -6 -6 -6 -4 -3 C -3 3 -8 7 -12 7 C -17 7 -20 2 -20 -4 Z " +
                "M 20 -4 C 17 -6 6 -6 4 -3 C 3 3 8 7 12 7 C 17 7 20 2 20 -4 Z",
            bridge = "M -4 -3 L 4 -3",
            arms = "M -20 -3 L -26 -4 M 20 -3 L 26 -4"),
    )

    // ---- Lookup ---------------------------------------------------------

    fun variantsFor(feature: Feature): List<Variant> = when (feature) {
        // The when is the function's body with no else branch, so it must name every Feature; a
        // new Feature will not compile until it has a list here.
        Feature.FACE -> faces
        Feature.HAIR -> hair
        Feature.EYEBROWS -> brows
        Feature.EYES -> eyes
        Feature.NOSE -> noses
        Feature.MOUTH -> mouths
        Feature.EARS -> ears
        Feature.FACIAL_HAIR -> facialHair
        Feature.GLASSES -> glasses
    }
}
