/*
 * Composes a face whose oval outline is scaled (size 1.2, width 1.1) and given a chinstrap. It
 * then checks that the skin fill and the hair-coloured clipped stroke land on the same coordinates
 * once each op's own transform is applied.
 */
package com.velvavo.bailiwick.faces

import org.junit.Assert.assertEquals
import org.junit.Test

/** The face's outline stays where the parts drawn against it (the chin strap, the beard clips) take it to be. */
class FaceComposerTest {
    @Test
    fun aResizedFaceIsDrawnWhereItsOutlineIs() {
        val spec = FaceSpec()
            .with(Feature.FACE, FeatureChoice("oval", size = 1.2f, width = 1.1f))
            .withVariant(Feature.FACIAL_HAIR, "chinstrap")
        val ops = FaceComposer.compose(spec)
        val skin = spec.skin
        // The skin fill is picked by the oval's first layer path. single() fails if the composer
        // emits that fill twice or not at all.
        val face = ops.single { it.fill == skin && it.path == Feature.FACE.find("oval").layers.first().ops }
        val strap = ops.single { it.stroke == spec.hair && it.clip != null }
        val drawn = coords(face.transform.applyTo(face.path))
        val outline = coords(strap.transform.applyTo(strap.path))
        assertEquals(drawn.size, outline.size)
        drawn.zip(outline).forEach { (a, b) -> assertEquals(a, b, 0.001f) }
    }

    private fun coords(path: List<PathOp>): List<Float> = path.flatMap {
        when (it) {
            is PathOp.MoveTo -> listOf(it.x, it.y)
            is PathOp.LineTo -> listOf(it.x, it.y)
            is PathOp.QuadTo -> listOf(it.x1, it.y1, it.x, it.y)
            is PathOp.CubicTo -> listOf(it.x1, it.y1, it.x2, it.y2, it.x, it.y)
            PathOp.Close -> emptyList()
        }
    }
}
