package com.velvavo.bailiwick.faces

/** The user's choice and size for one feature. */
data class FeatureChoice(
    val variant: String,
    val size: Float = 1f,
    val width: Float = 1f,
    /** A rotation about the feature's anchor. */
    val tilt: Float = 0f,
    /** A vertical slide. */
    val offsetY: Float = 0f,
    /** How far the two sides sit from the centre line. */
    val spacing: Float = 0f,
)
