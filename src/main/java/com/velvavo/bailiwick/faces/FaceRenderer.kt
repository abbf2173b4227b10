package com.velvavo.bailiwick.faces

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path

/**
 * Rasterizes the paper-doll artwork straight from the [DrawOp] list rather than
 * through SVG. Paths and transforms arrive in `0..100` user units; we scale the
 * canvas once and let `op.transform` (authored in the same units) apply on top.
 *
 * Clipped ops are intersected with their clip path before drawing, so the clip
 * confines them without bleeding into the ops beneath.
 */
object FaceRenderer {

    const val AVATAR_SIZE = 512

    fun render(spec: FaceSpec, size: Int = AVATAR_SIZE): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap), FaceComposer.compose(spec), size.toFloat())
        return bitmap
    }

    fun draw(canvas: Canvas, ops: List<DrawOp>, sizePx: Float) {
        // Paths are authored in 0..100 units, so a 512px bitmap gives a scale of 5.12 and a point
        // at 50 lands at 256px.
        val scale = sizePx / 100f

        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        // These are shared by every op. toPath resets its target, and scratch is overwritten
        // before each use.
        val matrix = Matrix()
        val path = Path()
        val clip = Path()
        val scratch = Path()

        for (op in ops) {
            canvas.save()
            // Scale first, then concat, so op.transform works in user units. The restore at the
            // end drops both, so every op starts from the unscaled canvas.
            canvas.scale(scale, scale)
            matrix.setValues(op.transform.toMatrixValues())
            canvas.concat(matrix)
            toPath(op.path, path)

            if (op.clip == null) {
                op.fill?.let {
                    fill.color = it
                    canvas.drawPath(path, fill)
                }
                op.stroke?.let {
                    stroke.color = it
                    stroke.strokeWidth = op.strokeWidth
                    canvas.drawPath(path, stroke)
                }
            } else {
                toPath(op.clip, clip)
                op.fill?.let {
                    scratch.set(path)
                    // Clip and path are built in the same transformed space, so the clip moves
                    // with op.transform.
                    scratch.op(clip, Path.Op.INTERSECT)
                    fill.color = it
                    canvas.drawPath(scratch, fill)
                }
                op.stroke?.let {
                    stroke.strokeWidth = op.strokeWidth
                    // A stroke spills outside the clip, so fill the stroked outline
                    // instead — that confines the band to the shape.
                    stroke.getFillPath(path, scratch)
                    // The outline takes the stroke paint's width, round cap and join in user
                    // units, so a width of 2 becomes 10.24px at 512.
                    scratch.op(clip, Path.Op.INTERSECT)
                    fill.color = it
                    canvas.drawPath(scratch, fill)
                }
            }
            canvas.restore()
        }
    }

    fun toPath(ops: List<PathOp>, into: Path = Path()): Path {
        into.reset()
        for (op in ops) {
            when (op) {
                is PathOp.MoveTo -> into.moveTo(op.x, op.y)
                is PathOp.LineTo -> into.lineTo(op.x, op.y)
                is PathOp.QuadTo -> into.quadTo(op.x1, op.y1, op.x, op.y)
                is PathOp.CubicTo -> into.cubicTo(op.x1, op.y1, op.x2, op.y2, op.x, op.y)
                PathOp.Close -> into.close()
            }
        }
        return into
    }
}
