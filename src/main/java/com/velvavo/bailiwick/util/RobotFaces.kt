/*
 * Builds a square bitmap of a robot face from a seed string by stacking simple shapes on a canvas.
 * `generate` hashes the seed, and digest bytes 0 to 7 each make one choice: background, body
 * colour, accent colour, antenna, ears, head shape, eyes and mouth. Coordinates are given on a 100
 * by 100 grid and multiplied by `size / 100`, so the face keeps its layout at any size. Later
 * shapes cover earlier ones: antenna and ears go down first, then the head, the visor, the eyes
 * and mouth, and the neck last.
 */
package com.velvavo.bailiwick.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.velvavo.bailiwick.models.db.Identity
import com.velvavo.bailiwick.storage.NodeId
import java.security.MessageDigest

/**
 * Draws a deterministic robot face for an identity.
 *
 * The same input produces the same face on every device: the seed is hashed
 * with SHA-256 and single bytes of the digest pick the colours and features.
 */
object RobotFaces {

    /**
     * Chosen by digest byte 0 modulo 8; since 256 divides evenly by 8, each background is picked
     * by exactly 32 byte values.
     */
    private val backgrounds = intArrayOf(
        0xFFE3F2FD.toInt(), // sky
        0xFFFFF3E0.toInt(), // peach
        0xFFE8F5E9.toInt(), // mint
        0xFFF3E5F5.toInt(), // lavender
        0xFFFFEBEE.toInt(), // blush
        0xFFE0F7FA.toInt(), // ice
        0xFFFFFDE7.toInt(), // butter
        0xFFECEFF1.toInt()  // fog
    )

    /**
     * Chosen by byte 1 modulo 10; 256 leaves a remainder of 6, so indices 0 to 5 each match 26
     * byte values and indices 6 to 9 match 25.
     */
    private val bodies = intArrayOf(
        0xFF42A5F5.toInt(), // blue
        0xFFEF5350.toInt(), // tomato
        0xFF66BB6A.toInt(), // sage
        0xFFAB47BC.toInt(), // plum
        0xFFFFA726.toInt(), // marigold
        0xFF26C6DA.toInt(), // cyan
        0xFF8D6E63.toInt(), // cocoa
        0xFF78909C.toInt(), // slate
        0xFFFFCA28.toInt(), // honey
        0xFFEC407A.toInt()  // pink
    )

    /**
     * Chosen by byte 2 with the same modulo-10 split as the bodies; the accent paints antennas,
     * ears, some eyes and the neck.
     */
    private val accents = intArrayOf(
        0xFF1E88E5.toInt(), // azure
        0xFFC62828.toInt(), // ruby
        0xFF2E7D32.toInt(), // forest
        0xFF6A1B9A.toInt(), // violet
        0xFFEF6C00.toInt(), // flame
        0xFF00838F.toInt(), // teal
        0xFF4E342E.toInt(), // umber
        0xFF37474F.toInt(), // charcoal
        0xFFF9A825.toInt(), // gold
        0xFFAD1457.toInt()  // raspberry
    )

    /**
     * The input to hash for an identity: its uid when present, otherwise its
     * owner and name.
     */
    fun seedFor(identity: Identity): String =
        identity.uid ?: "${identity.owner}:${identity.name}"

    /**
     * Any two identities with the same seed get identical faces, because the seed is the only
     * input to the drawing.
     */
    fun forIdentity(identity: Identity, size: Int = 256): Bitmap =
        generate(seedFor(identity), size)

    /**
     * The size must be positive, since `Bitmap.createBitmap` rejects a zero or negative width or
     * height; the caller owns the returned bitmap.
     */
    fun generate(seed: String, size: Int = 256): Bitmap {
        val digest = MessageDigest.getInstance("SHA-256").digest(seed.toByteArray(Charsets.UTF_8))

        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // With the default size of 256, unit is 2.56, so grid point 50 lands on pixel 128, the
        // centre.
        val unit = size / 100f

        val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bodies[pick(digest, 1, bodies.size)] }
        val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accents[pick(digest, 2, accents.size)] }
        val darkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF263238.toInt() }
        val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
        val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF263238.toInt()
            style = Paint.Style.STROKE
            // The stroke width scales with unit; only the arc and zigzag mouths use this outline
            // paint.
            strokeWidth = unit * 2.5f
        }

        // The background fills the whole bitmap before any shape is drawn.
        canvas.drawColor(backgrounds[pick(digest, 0, backgrounds.size)])

        // --- Antenna (drawn first so the head sits over its base) -------------
        when (pick(digest, 3, 4)) {
            // A value of 0 modulo 4 leaves the robot without an antenna.
            0 -> Unit
            1 -> {
                // The stem runs from 8 to 24 on the grid, past the head's top edge at 22, so the
                // head hides its base.
                canvas.drawRect(48 * unit, 8 * unit, 52 * unit, 24 * unit, darkPaint)
                canvas.drawCircle(50 * unit, 8 * unit, 5 * unit, accentPaint)
            }
            2 -> {
                canvas.drawRect(33 * unit, 12 * unit, 37 * unit, 26 * unit, darkPaint)
                canvas.drawRect(63 * unit, 12 * unit, 67 * unit, 26 * unit, darkPaint)
                canvas.drawCircle(35 * unit, 11 * unit, 4 * unit, accentPaint)
                canvas.drawCircle(65 * unit, 11 * unit, 4 * unit, accentPaint)
            }
            else -> {
                canvas.drawRect(46 * unit, 10 * unit, 54 * unit, 24 * unit, accentPaint)
            }
        }

        // --- Ears -------------------------------------------------------------
        when (pick(digest, 4, 3)) {
            // Byte 4 modulo 3: 256 leaves a remainder of 1, so "no ears" matches 86 byte values
            // and the other two cases 85 each.
            0 -> Unit
            1 -> {
                // Square ears span 10 to 20 and 80 to 90 horizontally, just touching the head's
                // sides at 20 and 80.
                canvas.drawRect(10 * unit, 42 * unit, 20 * unit, 60 * unit, accentPaint)
                canvas.drawRect(80 * unit, 42 * unit, 90 * unit, 60 * unit, accentPaint)
            }
            else -> {
                // Round ears reach from 9 to 23, and the head drawn next covers the part from 20
                // inward.
                canvas.drawCircle(16 * unit, 50 * unit, 7 * unit, accentPaint)
                canvas.drawCircle(84 * unit, 50 * unit, 7 * unit, accentPaint)
                canvas.drawCircle(16 * unit, 50 * unit, 3 * unit, darkPaint)
                canvas.drawCircle(84 * unit, 50 * unit, 3 * unit, darkPaint)
            }
        }

        // --- Head -------------------------------------------------------------
        val head = RectF(20 * unit, 22 * unit, 80 * unit, 82 * unit)
        // All four shapes are filled with the body paint; the rect cases differ only in corner
        // radius, 8 against 24 units.
        when (pick(digest, 5, 4)) {
            0 -> canvas.drawRoundRect(head, 8 * unit, 8 * unit, bodyPaint)
            1 -> canvas.drawOval(head, bodyPaint)
            2 -> canvas.drawRoundRect(head, 24 * unit, 24 * unit, bodyPaint)
            // A shield.
            else -> {
                // The shield reaches 18 to 82 and 20 to 84, slightly past the head rectangle, so
                // its point hangs over the neck's top.
                val shield = Path().apply {
                    moveTo(50 * unit, 20 * unit)    // top
                    lineTo(82 * unit, 36 * unit)    // right shoulder
                    lineTo(82 * unit, 68 * unit)    // right side
                    lineTo(50 * unit, 84 * unit)    // point (bottom)
                    lineTo(18 * unit, 68 * unit)    // left side
                    lineTo(18 * unit, 36 * unit)    // left shoulder
                    close()
                }
                canvas.drawPath(shield, bodyPaint)
            }
        }

        // --- Visor ------------------------------------------------------------
        val visor = RectF(27 * unit, 32 * unit, 73 * unit, 74 * unit)
        val visorCorner = 5 * unit
        // Translucent white over the head lightens the face area without hiding the body colour.
        canvas.drawRoundRect(visor, visorCorner, visorCorner, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x33FFFFFF.toInt()
        })

        // --- Eyes -------------------------------------------------------------
        val eyeY = 46 * unit
        // Eye centres sit 12 units either side of the midline at 50, keeping the face symmetric.
        val eyeXs = listOf(38, 62)
        when (pick(digest, 6, 4)) {
            0 -> for (x in eyeXs) { // plain round eyes
                canvas.drawCircle(x * unit, eyeY, 7 * unit, whitePaint)
                canvas.drawCircle(x * unit, eyeY, 3.5f * unit, darkPaint)
            }
            1 -> for (x in eyeXs) { // glow eyes
                // The half-height reuses visorCorner, 5 units, so each glow eye is 12 units wide
                // and 10 high.
                canvas.drawRect((x - 6) * unit, eyeY - visorCorner, (x + 6) * unit, eyeY + visorCorner, whitePaint)
                canvas.drawRect((x - 2.5f) * unit, eyeY - 2.5f * unit, (x + 2.5f) * unit, eyeY + 2.5f * unit, darkPaint)
            }
            // A single bar spanning 30 to 70 replaces both eyes, so `eyeXs` is not used here.
            2 -> { // one wide eye
                val left = 30 * unit
                val right = 70 * unit
                canvas.drawRoundRect(RectF(left, eyeY - 6 * unit, right, eyeY + 6 * unit), 6 * unit, 6 * unit, darkPaint)
                canvas.drawRoundRect(RectF(left + 3 * unit, eyeY - 3 * unit, right - 3 * unit, eyeY + 3 * unit), 3 * unit, 3 * unit, accentPaint)
            }
            else -> for (x in eyeXs) { // round eyes with a highlight
                // The highlight drawn last sits 1.5 units up and right of centre, over the accent
                // pupil.
                canvas.drawCircle(x * unit, eyeY, 7 * unit, darkPaint)
                canvas.drawCircle(x * unit, eyeY, 4 * unit, accentPaint)
                canvas.drawCircle((x + 1.5f) * unit, eyeY - 1.5f * unit, 1.5f * unit, whitePaint)
            }
        }

        // --- Mouth ------------------------------------------------------------
        val mouthY = 63 * unit
        when (pick(digest, 7, 4)) {
            0 -> {
                canvas.drawRoundRect(
                    RectF(36 * unit, mouthY - 4 * unit, 64 * unit, mouthY + 4 * unit),
                    2 * unit, 2 * unit, darkPaint
                )
                // Teeth start at 40 and step by 5, giving five 2-unit teeth at 40, 45, 50, 55 and
                // 60, all inside the mouth's 36 to 64 span.
                var x = 40
                while (x <= 60) {
                    canvas.drawRect(x * unit, mouthY - 3 * unit, (x + 2) * unit, mouthY + 3 * unit, whitePaint)
                    x += 5
                }
            }
            // Canvas angles run clockwise from the 3 o'clock direction, so sweeping 150 degrees
            // from 15 traces the lower curve of the oval: a smile. Passing false draws an open
            // curve rather than a wedge.
            1 -> canvas.drawArc(
                RectF(37 * unit, mouthY - 10 * unit, 63 * unit, mouthY + 4 * unit),
                15f, 150f, false, outlinePaint
            )
            // A thin flat bar, 3 units high.
            2 -> canvas.drawRect(38 * unit, mouthY - 1.5f * unit, 62 * unit, mouthY + 1.5f * unit, darkPaint)
            else -> { // zigzag
                // Starting at 36 and stepping 4 while x is below 64 gives seven segments ending at
                // 64, with points alternating 4 units above and below `mouthY`.
                val zigzag = Path().apply {
                    moveTo(36 * unit, mouthY)
                    var x = 36f
                    var up = true
                    while (x < 64f) {
                        x += 4f
                        lineTo(x * unit, (if (up) -4f else 4f) * unit + mouthY)
                        up = !up
                    }
                }
                // Stroking rather than filling keeps the zigzag an open line.
                canvas.drawPath(zigzag, outlinePaint)
            }
        }

        // --- Neck -------------------------------------------------------------
        canvas.drawRect(42 * unit, 82 * unit, 58 * unit, 92 * unit, accentPaint)

        // Each call makes a new bitmap and nothing is cached, so repeated calls redo the hashing
        // and drawing.
        return bitmap
    }

    /** Reads one byte of the digest and reduces it to an index below [count]. */
    private fun pick(digest: ByteArray, index: Int, count: Int): Int =
        (digest[index].toInt() and 0xFF) % count
}
