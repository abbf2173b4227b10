package com.velvavo.bailiwick.models.iroh

/**
 * The manifest-envelope standard: which versions this build reads and writes.
 *
 * An envelope whose version is not in [SUPPORTED] is treated exactly like one
 * we cannot decrypt — the opener returns null. A manifest without a `version`
 * field decodes as `null` and fails the gate.
 */
object NetworkStandard {
    /** The standard this build writes. */
    const val VERSION: Int = 1

    /** The standards this build reads. */
    val SUPPORTED: Set<Int> = setOf(VERSION)

    /** Whether a manifest of [version] is one this build may open. Null — an absent field — never is. */
    @JvmStatic
    fun isReadable(version: Int?): Boolean = version != null && version in SUPPORTED
}
