package com.velvavo.bailiwick.util

import android.graphics.Bitmap

import java.util.UUID

/**
 * Generates robot-head avatars. The drawing lives in [RobotFaces], which produces the same
 * face for the same seed.
 */
object RobotAvatarGenerator {

    /**
     * Every seed is drawn at this one size, whichever generate method is called.
     */
    private const val AVATAR_SIZE = 512

    /**
     * Generate a robot avatar from a fresh random seed.
     */
    fun generate(): Bitmap {
        // The random seed is not returned, so this avatar cannot be drawn again later.
        val seed = UUID.randomUUID().toString()
        return generateWithSeed(seed)
    }

    /**
     * Generate a deterministic avatar from a seed string. Same seed → same avatar.
     */
    fun generateWithSeed(seed: String): Bitmap {
        return RobotFaces.generate(seed, AVATAR_SIZE)
    }
}
