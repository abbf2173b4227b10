package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.settings.Settings

/**
 * Supplies the current cleanup age in milliseconds from the settings.
 */
class PublishManifestAnnouncement(private val settings: Settings) : () -> Long {
    /**
     * Read on each call, so a changed setting applies on the next call.
     */
    override fun invoke(): Long = settings.cleanupAgeMs
}
