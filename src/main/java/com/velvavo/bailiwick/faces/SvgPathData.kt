/*
 * Turns SVG path strings into PathOp lists and back. Parsing runs a character cursor over the
 * string; each command letter is dispatched to run, which reads that command's numbers and updates
 * a shared current point, subpath start and last control point. Relative coordinates are resolved
 * to absolute ones while reading. Arcs are rebuilt as cubic segments. toSvg writes only absolute
 * M, L, Q, C and Z commands with rounded numbers.
 */
package com.velvavo.bailiwick.faces

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Parses SVG path data into [PathOp]s and serializes them back.
 *
 * Supported commands, absolute and relative: Move (M/m), Line (L/l, H/h,
 * V/v), Quadratic (Q/q, T/t), Cubic (C/c, S/s), Arc (A/a, converted to
 * cubic segments), and Close (Z/z).
 */
public object SvgPathData {

    /**
     * A fresh Parser is made per call because it keeps a mutable cursor and pen state; malformed
     * or empty data throws IllegalArgumentException.
     */
    public fun parse(d: String): List<PathOp> = Parser(d).parse()

    /**
     * Ops are joined by single spaces: a space is added before every op except the first.
     */
    public fun toSvg(ops: List<PathOp>): String = buildString {
        ops.forEach { op ->
            if (isNotEmpty()) append(' ')
            when (op) {
                is PathOp.MoveTo -> append("M ${op.x.fmt()} ${op.y.fmt()}")
                is PathOp.LineTo -> append("L ${op.x.fmt()} ${op.y.fmt()}")
                is PathOp.QuadTo -> append("Q ${op.x1.fmt()} ${op.y1.fmt()} ${op.x.fmt()} ${op.y.fmt()}")
                is PathOp.CubicTo -> append(
                    "C ${op.x1.fmt()} ${op.y1.fmt()} ${op.x2.fmt()} ${op.y2.fmt()} ${op.x.fmt()} ${op.y.fmt()}",
                )
                PathOp.Close -> append("Z")
            }
        }
    }

    /**
     * Example: 1.23456f times 1000 rounds to 1235, giving 1.235, which differs from its Long 1 and
     * prints "1.235". 500f gives 500000, then 500.0, which equals 500 and prints "500".
     */
    private fun Float.fmt(): String {
        // Keep integers clean ("500" not "500.0") and round float noise to
        // 3 decimal places.
        val rounded = (Math.round(this * 1000f)) / 1000f
        val asLong = rounded.toLong()
        return if (rounded == asLong.toFloat()) asLong.toString() else rounded.toString()
    }

    private class Parser(private val s: String) {
        private val out = ArrayList<PathOp>()
        private var i = 0
        /**
         * The pen position; relative coordinates are offsets from it, and every emitted op moves
         * it to its own endpoint.
         */
        private var cx = 0f
        private var cy = 0f
        /**
         * Start of the current subpath, set by M and restored as the pen position by Z.
         */
        private var sx = 0f
        private var sy = 0f
        /**
         * The last command kind emitted, together with the last control point, decides whether S
         * and T reflect a control point.
         */
        private var lastCmd = ' '
        private var lastCtrlX = 0f
        private var lastCtrlY = 0f

        fun parse(): List<PathOp> {
            var cmd = ' '
            // Leading separators are skipped so that an all-blank string reaches the empty check
            // instead of the letter test.
            skipSeparators()
            while (i < s.length) {
                val c = s[i]
                if (c.isLetter()) {
                    cmd = c
                    i++
                } else {
                    // A number without a command letter repeats the previous
                    // command — M becomes implicit L.
                    if (cmd == ' ') {
                        throw IllegalArgumentException("Path data must start with a command: '$s'")
                    }
                    // Example: "M 0 0 10 10" gives MoveTo(0,0), then the bare 10 repeats as L,
                    // giving LineTo(10,10).
                    when (cmd) {
                        'M' -> cmd = 'L'
                        'm' -> cmd = 'l'
                        'Z', 'z' -> throw IllegalArgumentException("Numbers after Z at $i in '$s'")
                        else -> Unit // other command letters repeat as-is
                    }
                }
                // Each call consumes exactly one command's worth of arguments; repeated groups
                // loop back here.
                run(cmd)
                skipSeparators()
            }
            if (out.isEmpty()) throw IllegalArgumentException("Empty path data")
            return out
        }

        private fun run(cmd: Char) {
            // Dispatch is on the uppercase letter, and a lowercase letter only makes readPoint and
            // H/V add the pen position.
            when (cmd.uppercaseChar()) {
                'M' -> {
                    val (x, y) = readPoint(cmd.isLowerCase())
                    cx = x; cy = y
                    sx = x; sy = y
                    out.add(PathOp.MoveTo(x, y))
                    lastCmd = 'M'
                }
                'L' -> {
                    val (x, y) = readPoint(cmd.isLowerCase())
                    lineTo(x, y)
                }
                'H' -> lineTo(num() + if (cmd.isLowerCase()) cx else 0f, cy)
                'V' -> lineTo(cx, num() + if (cmd.isLowerCase()) cy else 0f)
                'C' -> {
                    val (x1, y1) = readPoint(cmd.isLowerCase())
                    val (x2, y2) = readPoint(cmd.isLowerCase())
                    val (x, y) = readPoint(cmd.isLowerCase())
                    cubicTo(x1, y1, x2, y2, x, y)
                }
                'S' -> {
                    // Reflect the previous cubic's second control point around
                    // the current point (or use the current point if the
                    // previous command wasn't a cubic).
                    val (x2, y2) = readPoint(cmd.isLowerCase())
                    val (x, y) = readPoint(cmd.isLowerCase())
                    // Only cubicTo sets lastCmd to 'C', so after an arc the current point is used.
                    // Example: previous control (8,2) and pen (10,0) reflect to (12,-2).
                    val (rx, ry) = when (lastCmd) {
                        'C' -> Pair(2f * cx - lastCtrlX, 2f * cy - lastCtrlY)
                        else -> Pair(cx, cy)
                    }
                    cubicTo(rx, ry, x2, y2, x, y)
                }
                'Q' -> {
                    val (x1, y1) = readPoint(cmd.isLowerCase())
                    val (x, y) = readPoint(cmd.isLowerCase())
                    quadTo(x1, y1, x, y)
                }
                'T' -> {
                    val (x, y) = readPoint(cmd.isLowerCase())
                    val (rx, ry) = when (lastCmd) {
                        'Q' -> Pair(2f * cx - lastCtrlX, 2f * cy - lastCtrlY)
                        else -> Pair(cx, cy)
                    }
                    quadTo(rx, ry, x, y)
                }
                'A' -> {
                    // Radii and rotation are never relative; only the endpoint is offset.
                    val rx = num()
                    val ry = num()
                    val rot = num()
                    // flag reads a single character, so packed flags such as "110 10" parse as 1,
                    // 1, then 0.
                    val laf = flag()
                    val sf = flag()
                    val (x, y) = readPoint(cmd.isLowerCase())
                    arcTo(rx, ry, rot, laf, sf, x, y)
                }
                'Z' -> {
                    out.add(PathOp.Close)
                    // Resetting the pen to the subpath start makes a following relative command
                    // measure from there.
                    cx = sx; cy = sy
                    lastCmd = 'Z'
                }
                else -> throw IllegalArgumentException("Unknown path command '$cmd' in '$s'")
            }
        }

        private fun lineTo(x: Float, y: Float) {
            out.add(PathOp.LineTo(x, y))
            cx = x; cy = y
            lastCmd = 'L'
        }

        private fun quadTo(x1: Float, y1: Float, x: Float, y: Float) {
            out.add(PathOp.QuadTo(x1, y1, x, y))
            // This is the control point a following T reflects.
            lastCtrlX = x1; lastCtrlY = y1
            cx = x; cy = y
            lastCmd = 'Q'
        }

        private fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x: Float, y: Float) {
            out.add(PathOp.CubicTo(x1, y1, x2, y2, x, y))
            // The second control point is kept because S reflects it, not the first one.
            lastCtrlX = x2; lastCtrlY = y2
            cx = x; cy = y
            lastCmd = 'C'
        }

        // Endpoint-form -> centre-form arc parameter conversion, then
        // approximate each arc segment (at most ~90 degrees) with a cubic
        // Bezier using the control-point constant k = 4/3*tan(theta/4).
        private fun arcTo(
            rxIn: Float,
            ryIn: Float,
            rotDeg: Float,
            large: Boolean,
            sweep: Boolean,
            x: Float,
            y: Float,
        ) {
            val x1 = cx
            val y1 = cy
            // An arc whose endpoint equals the pen position emits nothing.
            if (x1 == x && y1 == y) return
            var rx = abs(rxIn)
            var ry = abs(ryIn)
            // A zero radius degenerates to a straight line to the endpoint.
            if (rx == 0f || ry == 0f) {
                lineTo(x, y)
                return
            }

            val phi = PI.toFloat() * rotDeg / 180f
            val cosPhi = cos(phi)
            val sinPhi = sin(phi)
            val dx2 = (x1 - x) / 2f
            val dy2 = (y1 - y) / 2f
            // Rotates the half chord by -phi into the ellipse's axis-aligned frame.
            val x1p = cosPhi * dx2 + sinPhi * dy2
            val y1p = -sinPhi * dx2 + cosPhi * dy2

            // Scale radii up if they can't reach the endpoints
            val lambda = (x1p * x1p) / (rx * rx) + (y1p * y1p) / (ry * ry)
            // lambda above 1 means the radii can't span the endpoints. Scaling both by
            // sqrt(lambda) puts the endpoints exactly on the ellipse, so num becomes about 0 and
            // the centre falls on the chord midpoint.
            if (lambda > 1f) {
                val scale = sqrt(lambda)
                rx *= scale
                ry *= scale
            }

            // The two flags pick one of the two possible centres, one on each side of the chord.
            val sign = if (large == sweep) -1f else 1f
            val num = rx * rx * ry * ry - rx * rx * y1p * y1p - ry * ry * x1p * x1p
            val den = rx * rx * y1p * y1p + ry * ry * x1p * x1p
            // max(0) absorbs slightly negative values from float rounding, which would otherwise
            // make sqrt return NaN.
            val factor = if (den == 0f) 0f else sqrt(max(0f, num / den))
            val cxp = sign * factor * (rx * y1p / ry)
            val cyp = sign * factor * (-(ry * x1p / rx))

            // Rotates the centre back by phi and moves it to the chord midpoint.
            val centerX = cosPhi * cxp - sinPhi * cyp + (x1 + x) / 2f
            val centerY = sinPhi * cxp + cosPhi * cyp + (y1 + y) / 2f

            val startAngle = angle(1f, 0f, (x1p - cxp) / rx, (y1p - cyp) / ry)
            var delta = angle(
                (x1p - cxp) / rx, (y1p - cyp) / ry,
                (-x1p - cxp) / rx, (-y1p - cyp) / ry,
            )
            // A positive delta means sweep 1 and a negative one means sweep 0, so delta is shifted
            // by a full turn when its sign disagrees with the flag.
            if (!sweep && delta > 0f) delta -= 2f * PI.toFloat()
            else if (sweep && delta < 0f) delta += 2f * PI.toFloat()

            // Each segment covers at most 90 degrees. The 1e-5 keeps an exact quarter turn at 1
            // segment. Example: delta = pi gives 2 segments, segDelta = pi/2 and k =
            // 4/3*tan(pi/8), about 0.552.
            val segments = ceil(abs(delta) / (PI / 2.0) - 1e-5).toInt().coerceAtLeast(1)
            val segDelta = delta / segments
            val k = (4f / 3f) * tan(segDelta / 4f)
            var a1 = startAngle

            for (seg in 0 until segments) {
                val ca1 = cos(a1)
                val sa1 = sin(a1)
                val a2 = a1 + segDelta
                val ca2 = cos(a2)
                val sa2 = sin(a2)

                // The unit tangent at angle a is (-sin a, cos a), so c1 is the start point plus k
                // times the tangent and c2 is the end point minus k times the tangent.
                val c1 = map(ca1 - k * sa1, ca1 * k + sa1, rx, ry, cosPhi, sinPhi, centerX, centerY)
                val c2 = map(ca2 + k * sa2, sa2 - k * ca2, rx, ry, cosPhi, sinPhi, centerX, centerY)
                // The final segment ends on the exact requested endpoint, so float drift can't
                // leave a gap.
                val e = if (seg == segments - 1) Pair(x, y) else map(ca2, sa2, rx, ry, cosPhi, sinPhi, centerX, centerY)
                cubicTo(c1.first, c1.second, c2.first, c2.second, e.first, e.second)
                a1 = a2
            }
            // Marks the arc so a following S or T doesn't reflect the last internal cubic control
            // point.
            lastCmd = 'A'
        }

        // Maps a point on the unit circle onto the rotated, scaled ellipse.
        private fun map(
            ux: Float,
            uy: Float,
            rx: Float,
            ry: Float,
            cosPhi: Float,
            sinPhi: Float,
            ccx: Float,
            ccy: Float,
        ): Pair<Float, Float> {
            // Scales by the radii first, then rotates by phi and translates to the centre.
            val ex = ux * rx
            val ey = uy * ry
            return Pair(
                cosPhi * ex - sinPhi * ey + ccx,
                sinPhi * ex + cosPhi * ey + ccy,
            )
        }

        /**
         * Returns the signed angle from u to v: acos of the normalised dot product, negated when
         * the cross product is negative. Example: u=(1,0), v=(0,-1) gives -pi/2.
         */
        private fun angle(ux: Float, uy: Float, vx: Float, vy: Float): Float {
            val dot = ux * vx + uy * vy
            val len = sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy))
            // The clamp keeps rounding just outside [-1,1] from producing NaN.
            var a = acos((dot / len).coerceIn(-1f, 1f))
            if (ux * vy - uy * vx < 0) a = -a
            return a
        }

        private fun readPoint(rel: Boolean): Pair<Float, Float> {
            val x = num()
            val y = num()
            // Relative offsets are added to the pen position, which stays unchanged while one
            // command's points are read.
            return if (rel) Pair(cx + x, cy + y) else Pair(x, y)
        }

        private fun flag(): Boolean {
            skipSeparators()
            val c = s.getOrNull(i) ?: throw IllegalArgumentException("Expected arc flag at end of '$s'")
            i++
            return when (c) {
                '0' -> false
                '1' -> true
                else -> throw IllegalArgumentException("Bad arc flag '$c' at $i in '$s'")
            }
        }

        private fun num(): Float {
            skipSeparators()
            val start = i
            // Grammar: optional sign, digits with at most one dot, and an exponent only after a
            // digit. A second dot or a sign ends the number, so "0.5.5" reads 0.5 then .5, and
            // "1-2" reads 1 then -2.
            if (i < s.length && (s[i] == '-' || s[i] == '+')) i++
            var seenDot = false
            var seenDigit = false
            while (i < s.length) {
                when {
                    s[i].isDigit() -> { i++; seenDigit = true }
                    s[i] == '.' && !seenDot -> { i++; seenDot = true }
                    (s[i] == 'e' || s[i] == 'E') && seenDigit -> {
                        i++
                        if (i < s.length && (s[i] == '-' || s[i] == '+')) i++
                        while (i < s.length && s[i].isDigit()) i++
                        break
                    }
                    else -> break
                }
            }
            if (!seenDigit) {
                throw IllegalArgumentException("Expected number at $start in '$s'")
            }
            return s.substring(start, i).toFloat()
        }

        private fun skipSeparators() {
            // Commas are treated like whitespace, so "1,2" and "1 2" read the same.
            while (i < s.length && (s[i].isWhitespace() || s[i] == ',')) i++
        }
    }
}
