/*
 * Wraps the auto-delete age setting as a no-argument function, reading the property on each call.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.settings.Settings

class AutoDeleteAgeProvider(private val settings: Settings) : () -> Long {
    override fun invoke(): Long = settings.autoDeleteAgeMs
}
