/*
 * Top-level wrappers and float helpers over SvgPathData, exposed to Java as SvgPathDataKt.
 */
@file:JvmName("SvgPathDataKt")

package com.velvavo.bailiwick.faces

import kotlin.math.PI
import kotlin.math.atan2

public fun String.toPathOps(): List<PathOp> = SvgPathData.parse(this)

public fun atan2f(y: Float, x: Float): Float = atan2(y, x)

public fun Float.deg2rad(): Float = this * PI.toFloat() / 180f
