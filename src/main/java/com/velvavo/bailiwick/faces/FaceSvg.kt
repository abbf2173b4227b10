package com.velvavo.bailiwick.faces

import java.util.concurrent.atomic.AtomicInteger

/**
 * Serializes [DrawOp] as SVG. Each op becomes a `<path>`; clipped ops are
 * wrapped in a `<g>` that references their own `<clipPath>`.
 */
object FaceSvg {

    private val renders = AtomicInteger()

    /** An `<img>`-embeddable SVG for [spec], sized [size]px. */
    fun render(spec: FaceSpec, size: Int = 256): String =
        render(FaceComposer.compose(spec), size)

    fun render(ops: List<DrawOp>, size: Int): String {
        val sb = StringBuilder()
        // The 0..100 viewBox maps user units onto size pixels, so paths need no scaling. At 256,
        // one unit is 2.56px.
        sb.append("""<svg xmlns="http://www.w3.org/2000/svg" width="$size" height="$size" viewBox="0 0 100 100">""")

        // Clip paths need document-unique ids; several specs can be on screen at
        // once, so a per-render prefix keeps them distinct.
        val clipBase = "f${renders.incrementAndGet()}c"
        var clipIndex = 0

        for (op in ops) {
            val transform = op.transform.takeIf { it != Affine.IDENTITY }
                ?.let { """ transform="${it.toSvg()}"""" }.orEmpty()
            // SVG fills black by default, so a missing fill has to be written as none.
            val fill = op.fill?.let { FaceColors.toCss(it) } ?: "none"
            val stroke = op.stroke?.let {
                """ stroke="${FaceColors.toCss(it)}" stroke-width="${op.strokeWidth}" stroke-linecap="round" stroke-linejoin="round""""
            }.orEmpty()

            when {
                op.clip != null -> {
                    val id = "$clipBase${clipIndex++}"
                    sb.append("""<clipPath id="$id"><path d="${SvgPathData.toSvg(op.clip)}"/></clipPath>""")
                    // The transform sits on the group so the clip, in the group's user space,
                    // moves with the path, as in FaceRenderer.
                    sb.append("""<g$transform clip-path="url(#$id)">""")
                    sb.append("""<path d="${SvgPathData.toSvg(op.path)}" fill="$fill"$stroke/>""")
                    sb.append("</g>")
                }
                else -> sb.append("""<path d="${SvgPathData.toSvg(op.path)}" fill="$fill"$stroke$transform/>""")
            }
        }

        sb.append("</svg>")
        return sb.toString()
    }
}
